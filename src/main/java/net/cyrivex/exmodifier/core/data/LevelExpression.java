/*
 * A recursive-descent parser with one method per precedence level: sum handles + and -, product
 * handles * and /, unary handles signs and ^, and primary handles parentheses, the level variable
 * and numbers. All of these methods share one cursor, pos, over the text. evaluate builds a fresh
 * parser for each call and accepts the result only if the whole text was consumed.
 */
package net.cyrivex.exmodifier.core.data;

/**
 * Evaluates a datapack level formula: numbers, {@code level}, + - * / ^ (right-associative),
 * unary minus and parentheses. A malformed or non-finite result gives 0, so bad data never
 * crashes the game.
 */
public final class LevelExpression {
    private final String text;
    private final double level;
    /**
     * The index of the next unread character; each method leaves it just past what it consumed.
     */
    private int pos;

    private LevelExpression(String text, double level) {
        this.text = text;
        this.level = level;
    }

    public static double evaluate(String expression, double level) {
        if (expression == null) {
            return 0;
        }
        try {
            LevelExpression parser = new LevelExpression(expression, level);
            double value = parser.sum();
            parser.skipSpaces();
            // Trailing text makes the result 0: for the input 2 3, sum reads 2 and stops with pos
            // at the 3, so the end check fails.
            return parser.pos == expression.length() && Double.isFinite(value) ? value : 0;
        } catch (RuntimeException | StackOverflowError ex) {
            return 0;
        }
    }

    /**
     * Evaluated left to right, so 10-2-3 is (10-2)-3 = 5.
     */
    private double sum() {
        double value = product();
        while (true) {
            if (eat('+')) value += product();
            else if (eat('-')) value -= product();
            else return value;
        }
    }

    /**
     * A division by zero gives an infinite or NaN value, which the finite check in evaluate turns
     * into 0.
     */
    private double product() {
        double value = unary();
        while (true) {
            if (eat('*')) value *= unary();
            else if (eat('/')) value /= unary();
            else return value;
        }
    }

    // Unary minus binds looser than ^: -2^2 is -4.
    private double unary() {
        if (eat('-')) return -unary();
        if (eat('+')) return unary();
        double base = primary();
        // The exponent is parsed by unary again, which makes ^ right-associative: 2^3^2 is 2^9 =
        // 512, and 2^-1 is 0.5.
        return eat('^') ? Math.pow(base, unary()) : base;
    }

    private double primary() {
        if (eat('(')) {
            double value = sum();
            if (!eat(')')) throw new IllegalArgumentException("missing )");
            return value;
        }
        skipSpaces();
        // level is matched as a prefix, so levels reads level and leaves the s behind, which then
        // fails the end check.
        if (text.startsWith("level", pos)) {
            pos += "level".length();
            return level;
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
        // Reads only digits and dots, so an empty run (as in 2*) or 1.2.3 throws, and evaluate
        // returns 0.
        return Double.parseDouble(text.substring(start, pos));
    }

    private boolean eat(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }
}
