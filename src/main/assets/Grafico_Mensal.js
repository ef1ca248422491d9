document.getElementById("titulo").textContent = txt(Android.getTitulo());
var n = Android.getTamanho(), rotulos = [], s1 = [], s2 = [], dois = typeof Android.getValor2 === "function";
var corpo = document.getElementById("valores");
for (var i = 0; i < n; i++) {
  rotulos.push(Android.getRotulo(i));
  s1.push(parseFloat(Android.getValor(i)));
  if (dois) s2.push(parseFloat(Android.getValor2(i)));
  linha(corpo, dois ? [Android.getRotulo(i), Android.getValorFormatado(i), Android.getValor2(i)] : [Android.getRotulo(i), Android.getValorFormatado(i)]);
}
grafico(document.getElementById("grafico"), rotulos, dois ? [s1, s2] : [s1], ["#1565c0", "#ef6c00"], "COLUNA");
document.getElementById("total").textContent = "Total: " + txt(Android.getTotal());
Android.pronto();
