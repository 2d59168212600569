/*
 * Declares one onEvent overload for each concrete event class, taken from both the ui and the
 * engine event packages. The compiler chooses the overload from the static type of the event
 * argument, so each event kind reaches its own handler. A new event class needs a new overload
 * here, and every observer must then implement that overload.
 */
package com.pelnenex.aksharamala.games.memory_game.events;

import com.pelnenex.aksharamala.games.memory_game.events.engine.FlipDownCardsEvent;
import com.pelnenex.aksharamala.games.memory_game.events.engine.GameWonEvent;
import com.pelnenex.aksharamala.games.memory_game.events.engine.HidePairCardsEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.BackGameEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.DifficultySelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.FlipCardEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.NextGameEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ResetBackgroundEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.StartEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ThemeSelectedEvent;

public interface EventObserver {

    void onEvent(StartEvent event);

    void onEvent(ResetBackgroundEvent event);

    void onEvent(NextGameEvent event);

    void onEvent(BackGameEvent event);

    void onEvent(ThemeSelectedEvent event);

    void onEvent(FlipCardEvent event);

    void onEvent(DifficultySelectedEvent event);

    void onEvent(FlipDownCardsEvent event);

    void onEvent(HidePairCardsEvent event);

    void onEvent(GameWonEvent event);
}
