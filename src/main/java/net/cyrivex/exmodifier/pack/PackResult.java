/*
 * Outcome of a pack operation: a success flag plus one player-facing message, built through ok or
 * fail.
 */
package net.cyrivex.exmodifier.pack;

/** 写操作结果：成功/失败 + 面向玩家的一句话。 */
public record PackResult(boolean ok, String message) {

    public static PackResult ok(final String message) {
        return new PackResult(true, message);
    }

    public static PackResult fail(final String message) {
        return new PackResult(false, message);
    }
}
