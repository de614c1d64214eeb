/*
 * Describes one attribute modifier whose amount can grow with a level. It has two serial forms:
 * CODEC for keyed data and STREAM_CODEC for network buffers. amountAt turns a level into an
 * amount. It uses a non-blank expression evaluated by LevelExpression if one is present, and
 * otherwise a linear formula from amount and amount_per_level.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeSpec(ResourceLocation attribute,
                            double amount,
                            double amountPerLevel,
                            AttributeModifier.Operation operation,
                            Optional<String> expression) {
    /**
     * Only attribute is required. amount and amount_per_level default to 0, and operation defaults
     * to ADD_VALUE and is read by its serialized name.
     */
    public static final Codec<AttributeSpec> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.fieldOf("attribute").forGetter(AttributeSpec::attribute),
                            Codec.DOUBLE.optionalFieldOf("amount", 0.0D).forGetter(AttributeSpec::amount),
                            Codec.DOUBLE.optionalFieldOf("amount_per_level", 0.0D).forGetter(AttributeSpec::amountPerLevel),
                            StringRepresentable.fromEnum(AttributeModifier.Operation::values)
                                    .optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE).forGetter(AttributeSpec::operation),
                            Codec.STRING.optionalFieldOf("expression").forGetter(AttributeSpec::expression)
                    )
                    .apply(instance, AttributeSpec::new));

    /**
     * Fields are written in constructor order. The operation is sent as its enum ordinal and read
     * back through Operation.values(), so both ends must share the same Operation order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AttributeSpec> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, AttributeSpec::attribute,
            ByteBufCodecs.DOUBLE, AttributeSpec::amount,
            ByteBufCodecs.DOUBLE, AttributeSpec::amountPerLevel,
            ByteBufCodecs.VAR_INT.map(id -> AttributeModifier.Operation.values()[id], AttributeModifier.Operation::ordinal), AttributeSpec::operation,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs::optional), AttributeSpec::expression,
            AttributeSpec::new);

    /**
     * Levels below 1 count as 1, both for the expression and for the linear fallback. A blank
     * expression string counts as absent. Without an expression, amount 2, amount_per_level 0.5
     * and level 3 give 2 + 0.5 * 2 = 3.0, and level 0 gives 2.0.
     */
    public double amountAt(int level) {
        int safeLevel = Math.max(1, level);
        if (expression.isPresent() && !expression.get().isBlank()) {
            return LevelExpression.evaluate(expression.get(), safeLevel);
        }
        return amount + amountPerLevel * (safeLevel - 1);
    }
}
