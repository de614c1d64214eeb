// Stand-in for Brigadier's DynamicCommandExceptionType: an error whose message is built from a value.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.*;
import java.util.function.Function;

public record DynamicCommandExceptionType(Function<Object, Message> function) {
    public CommandSyntaxException create(Object arg) { return new CommandSyntaxException(this, function.apply(arg)); }

    public CommandSyntaxException createWithContext(StringReader reader, Object arg) {
        return new CommandSyntaxException(this, function.apply(arg), reader.getString(), reader.getCursor());
    }
}
