// Stand-in for Minecraft (not the game's code): an "x y z" argument of three numbers.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Deque;
import java.util.NoSuchElementException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3> {

    public static Vec3Argument vec3() {
        return new Vec3Argument();
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Vec3.class);
    }

    @Override
    public Vec3 parse(Deque<String> words) throws CommandSyntaxException {
        try {
            // Only plain numbers are read; Minecraft also takes ~ and ^ coordinates and centres
            // whole x and z on the block.
            return new Vec3(Double.parseDouble(words.pop()), Double.parseDouble(words.pop()), Double.parseDouble(words.pop()));
        } catch (NoSuchElementException | NumberFormatException e) {
            throw new CommandSyntaxException("Expected three numbers: x y z");
        }
    }
}
