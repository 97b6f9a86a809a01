/*
 * Checks that Dispatching.formatTime shows 59 as seconds only and 60 as a minute with two-digit
 * seconds.
 */
package net.valreren.carrierpigeons.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerRulesTest {

    @Test
    void travelTimesTurnToMinutesAndPaddedSecondsAtSixtySeconds() {
        assertEquals("59s", Dispatching.formatTime(59));
        assertEquals("1m 00s", Dispatching.formatTime(60));
    }
}
