/*
 * Shows no screen of its own. When its view is requested, it builds the animals theme, posts a
 * theme-selected event and then a difficulty-selected event with level 1 on the shared event bus,
 * and returns a null view.
 */
package com.pelnenex.aksharamala.games.memory_game.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenex.aksharamala.games.memory_game.common.Shared;
import com.pelnenex.aksharamala.games.memory_game.events.ui.DifficultySelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.events.ui.ThemeSelectedEvent;
import com.pelnenex.aksharamala.games.memory_game.themes.Theme;
import com.pelnenex.aksharamala.games.memory_game.themes.Themes;

public class ThemeSelectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Theme theme = Themes.createAnimalsTheme(getActivity());
        // The event bus must already be set in Shared, or getEventBus throws. Observers get the
        // theme before the difficulty because of the order of these two notify calls.
        Shared.getInstance().getEventBus().notify(new ThemeSelectedEvent(theme));
        Shared.getInstance().getEventBus().notify(new DifficultySelectedEvent(1));
        return null;
    }
}
