/*
 * Lists the kinds of data a command argument's completions can be drawn from. kind() maps the
 * eight constants that refer to data pack content to their PackKind and returns null for every
 * other constant, so callers must check for null before treating a source as a pack reference.
 */
package net.cyrivex.exmodifier.pack;

/** 命令参数补全的数据源枚举 */
public enum SuggestSource {
    NONE, BOOL, OPERATION, UP_EVENT, TRIGGER,
    ATTRIBUTE, ITEM, ITEM_TAG, ENTITY, EFFECT, DAMAGE_TYPE, PARTICLE,
    ENTRY, SLOT, ELEMENT, QUALITY, ITEM_TYPE, SUIT,
    SPECIAL,
    SCHOOL,
    ATTRI_EFFECT,
    DYNAMIC_ATTRIBUTE;

    /** 对应的数据包类型(若非数据包引用则为 null) */
    public PackKind kind() {
        return switch (this) {
            case ENTRY -> PackKind.MODIFIER_ENTRY;
            case SLOT -> PackKind.SLOT;
            case ELEMENT -> PackKind.ELEMENT;
            case QUALITY -> PackKind.QUALITY;
            case ITEM_TYPE -> PackKind.ITEM_TYPE;
            case SUIT -> PackKind.SUIT;
            case ATTRI_EFFECT -> PackKind.ATTRI_EFFECT;
            case DYNAMIC_ATTRIBUTE -> PackKind.DYNAMIC_ATTRIBUTE;
            default -> null;
        };
    }
}
