/*
 * Turns a double into Portuguese words for a money amount. The constructor rounds to cents, splits
 * the result into reais and centavos, spells each part through inteiro and stores the text once;
 * toString only returns it. inteiro walks the number in three-digit groups from the lowest and
 * names each group with centena plus a scale word. It picks the joiner between groups from the
 * value the lower groups hold.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in reais out in words, as on a receipt: 1234.5 reads "mil duzentos e trinta e
 * quatro reais e cinquenta centavos". The amount is rounded to cents.
 */
public class Extenso {

    private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis",
            "sete", "oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis",
            "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta",
            "sessenta", "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos",
            "quinhentos", "seiscentos", "setecentos", "oitocentos", "novecentos"};
    // Scale names by group of three digits: units, thousands, millions, billions, trillions.
    private static final String[] SINGULAR = {"", "mil", "milhão", "bilhão", "trilhão"};
    private static final String[] PLURAL = {"", "mil", "milhões", "bilhões", "trilhões"};

    private final String texto;

    public Extenso(double valor) {
        // The sign is dropped before rounding and added back later as menos, so 2.345 and -2.345
        // both become 235 cents.
        BigDecimal cents = BigDecimal.valueOf(valor).abs().setScale(2, RoundingMode.HALF_UP).movePointRight(2);
        // For 235 cents, reais is 2 and centavos is 35.
        long reais = cents.longValue() / 100;
        long centavos = cents.longValue() % 100;

        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            sb.append(inteiro(reais));
            // "um milhão de reais", but "um milhão e cem reais".
            if (reais >= 1000000 && reais % 1000000 == 0) sb.append(" de");
            sb.append(reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (sb.length() > 0) sb.append(" e ");
            sb.append(inteiro(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        // An amount that rounds to zero reads zero reais, and the else keeps -0.004 from reading
        // menos zero reais.
        if (sb.length() == 0) sb.append("zero reais");
        else if (valor < 0) sb.insert(0, "menos ");
        texto = sb.toString();
    }

    /** A whole number above zero, in words. */
    private static String inteiro(long n) {
        StringBuilder sb = new StringBuilder();
        int escala = 0;
        // Built from the lowest group up; "rest" is what the lower groups already hold.
        long rest = 0, base = 1;
        while (n > 0) {
            int grupo = (int) (n % 1000);
            if (grupo > 0) {
                String parte;
                if (escala == 1 && grupo == 1) parte = "mil";   // "mil", never "um mil"
                else parte = centena(grupo) + (escala == 0 ? "" : " " + (grupo == 1 ? SINGULAR[escala] : PLURAL[escala]));
                if (sb.length() > 0) {
                    // "e" when the lower groups hold one group below a hundred or a round hundred;
                    // otherwise a space after "mil" and a comma after larger scales.
                    long menor = rest;
                    while (menor % 1000 == 0) menor /= 1000;
                    // Example 1234: menor is 234, so mil is followed by a space. For 1100, menor
                    // is 100, a round hundred, giving mil e cem. 2000500 gives dois milhões e
                    // quinhentos.
                    String sep = (menor < 100 || (menor < 1000 && menor % 100 == 0)) ? " e " : (escala == 1 ? " " : ", ");
                    sb.insert(0, sep);
                }
                sb.insert(0, parte);
            }
            // rest adds this group at its place value, base being 1000 to the power of escala.
            rest += grupo * base;
            base *= 1000;
            n /= 1000;
            escala++;
        }
        return sb.toString();
    }

    /** 1 to 999 in words. */
    private static String centena(int n) {
        if (n == 100) return "cem";
        // For 150, c is 1 and resto is 50, giving cento e cinquenta; only 100 alone reads cem.
        int c = n / 100, resto = n % 100;
        StringBuilder sb = new StringBuilder(CENTENAS[c]);
        if (resto > 0) {
            if (sb.length() > 0) sb.append(" e ");
            if (resto < 20) sb.append(UNIDADES[resto]);
            else {
                sb.append(DEZENAS[resto / 10]);
                if (resto % 10 > 0) sb.append(" e ").append(UNIDADES[resto % 10]);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return texto;
    }
}
