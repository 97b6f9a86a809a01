// Stand-in for Minecraft's GoalSelector: runs goals by priority; a goal holds the controls it claims, and a disabled control stops its goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> holders = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void setControlFlag(Goal.Flag flag, boolean enabled) {
        if (enabled) {
            disabledFlags.remove(flag);
        } else {
            disabledFlags.add(flag);
        }
    }

    public void tick() {
        for (Entry entry : goals) {
            if (entry.running && (!entry.goal.canContinueToUse() || !disjoint(entry.goal.getFlags(), disabledFlags))) {
                stop(entry);
            }
        }
        for (Entry entry : goals) {
            if (!entry.running && disjoint(entry.goal.getFlags(), disabledFlags) && canTakeControls(entry) && entry.goal.canUse()) {
                for (Goal.Flag flag : entry.goal.getFlags()) {
                    Entry holder = holders.get(flag);
                    if (holder != null) {
                        stop(holder);
                    }
                    holders.put(flag, entry);
                }
                entry.running = true;
                entry.goal.start();
            }
        }
        // Every running goal ticks on each call and requiresUpdateEveryTick is never read, whereas
        // Minecraft ticks goals that do not ask for it only on the ticks it re-evaluates goals.
        for (Entry entry : goals) {
            if (entry.running) {
                entry.goal.tick();
            }
        }
    }

    /** Every control the goal needs is free, or held by a less urgent goal that may be interrupted. */
    private boolean canTakeControls(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = holders.get(flag);
            if (holder != null && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        entry.goal.stop();
        holders.values().removeIf(holder -> holder == entry);
    }

    private static boolean disjoint(EnumSet<Goal.Flag> a, EnumSet<Goal.Flag> b) {
        for (Goal.Flag flag : a) {
            if (b.contains(flag)) {
                return false;
            }
        }
        return true;
    }
}
