/*
 * Strips the mask characters and checks length and digits in digitsOf, then recomputes both check
 * digits from the digits before them and compares them with the last two. The second digit's sum
 * also covers the first check digit. The class is stateless, so one instance can be shared.
 */
package validation;

/**
 * Check-digit validation of Brazilian tax numbers: CPF (11 digits) and CNPJ (14 digits). The usual
 * mask characters (dots, dash, slash, spaces) are ignored; anything else makes the number invalid,
 * as does a number whose digits are all the same.
 */
public class DocumentValidator {

    public boolean isValidCpf(String cpf) {
        String digits = digitsOf(cpf, 11);
        if (digits == null) {
            return false;
        }
        int first = cpfDigit(digits, 9);
        int second = cpfDigit(digits, 10);
        return first == digits.charAt(9) - '0' && second == digits.charAt(10) - '0';
    }

    public boolean isValidCnpj(String cnpj) {
        String digits = digitsOf(cnpj, 14);
        if (digits == null) {
            return false;
        }
        int first = cnpjDigit(digits, 12);
        int second = cnpjDigit(digits, 13);
        return first == digits.charAt(12) - '0' && second == digits.charAt(13) - '0';
    }

    /** CPF check digit over the first count digits, weights count+1 down to 2. */
    private static int cpfDigit(String digits, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (digits.charAt(i) - '0') * (count + 1 - i);
        }
        // rest runs 0..10 and only 10 folds to 0. For example, 111444777 weighs to 162, and 1620 %
        // 11 = 3; with that 3 the second sum is 204, giving 5, so 111.444.777-35 passes.
        int rest = (sum * 10) % 11;
        return rest == 10 ? 0 : rest;
    }

    /** CNPJ check digit over the first count digits, weights cycling 2..9 from the right. */
    private static int cnpjDigit(String digits, int count) {
        int sum = 0;
        int weight = 2;
        for (int i = count - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = weight == 9 ? 2 : weight + 1;
        }
        int rest = sum % 11;
        // Remainders 0 and 1 give 0. For 112223330001 the sum is 102 and 102 % 11 = 3, so the
        // first digit is 8. With that 8 the thirteen-digit sum is 120, rest 10, so the second
        // digit is 1 and 11.222.333/0001-81 passes.
        return rest < 2 ? 0 : 11 - rest;
    }

    /** The digits of value without mask characters, or null unless exactly length digits, not all equal. */
    private static String digitsOf(String value, int length) {
        if (value == null) {
            return null;
        }
        String digits = value.replaceAll("[.\\-/\\s]", "");
        if (digits.length() != length || !digits.matches("\\d+")) {
            return null;
        }
        // One repeated digit can pass the arithmetic, as 11111111111 does for CPF, so it is
        // refused here.
        if (digits.chars().distinct().count() == 1) {
            return null;
        }
        return digits;
    }
}
