package net.valreren.carrierpigeons.module;

/**
 * The two kinds of module. At most one behaviour can be socketed at a time;
 * upgrades combine freely with each other and with the behaviour.
 */
public enum ModuleKind {
    /** Decides <i>what</i> the pigeon does. At most one. */
    BEHAVIOUR,
    /** Adjusts its stats. Any number, in addition to the behaviour. */
    UPGRADE
}
