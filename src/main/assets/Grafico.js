function txt(v) { return (v === null || v === undefined || v === "null") ? "" : String(v); }
function linha(corpo, cols) {
  var tr = document.createElement("tr");
  for (var c = 0; c < cols.length; c++) { var td = document.createElement("td"); td.textContent = txt(cols[c]); tr.appendChild(td); }
  corpo.appendChild(tr);
}
// Plain bars (COLUNA) or a line of points (LINHA), drawn here with SVG; no script is fetched.
function grafico(el, rotulos, series, cores, tipo) {
  var n = rotulos.length, max = 0;
  for (var s = 0; s < series.length; s++) for (var i = 0; i < n; i++) max = Math.max(max, Math.abs(series[s][i]));
  if (max === 0) max = 1;
  var w = Math.max(300, n * 24 * series.length), h = 200, passo = w / Math.max(n, 1);
  var svg = '<svg xmlns="http://www.w3.org/2000/svg" width="100%" viewBox="0 0 ' + w + ' ' + (h + 20) + '">';
  for (var s = 0; s < series.length; s++) {
    var pts = [];
    for (var i = 0; i < n; i++) {
      var alt = Math.abs(series[s][i]) / max * h;
      var x = i * passo + s * passo / series.length;
      if (tipo === "LINHA") pts.push((x + passo / 2) + "," + (h - alt));
      else svg += '<rect x="' + x + '" y="' + (h - alt) + '" width="' + (passo / series.length - 2) + '" height="' + alt + '" fill="' + cores[s] + '"/>';
    }
    if (tipo === "LINHA") svg += '<polyline fill="none" stroke="' + cores[s] + '" stroke-width="2" points="' + pts.join(" ") + '"/>';
  }
  for (var i = 0; i < n; i++) svg += '<text x="' + (i * passo + 2) + '" y="' + (h + 14) + '" font-size="9">' + rotulos[i] + '</text>';
  el.innerHTML = svg + '</svg>';
}
