/*
 * Builds the board view of the Engine's active game, one tile per id in rows of numTilesInRow, and
 * turns taps into FlipCardEvents. The engine answers through the same bus: HidePairCardsEvent
 * makes a matched pair invisible, and FlipDownCardsEvent turns unmatched face-up tiles back. Tile
 * state is split between mFlipped and visibility: a visible flipped tile is face up, and an
 * invisible flipped tile is matched. The engine must hold a game before the view is created.
 */
package com.pelnenex.aksharamala.games.memory_game.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.games.memory_game.common.Shared;
import com.pelnenex.aksharamala.games.memory_game.events.EventBus;
import com.pelnenex.aksharamala.games.memory_game.events.EventObserver;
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
import com.pelnenex.aksharamala.games.memory_game.model.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen: the board of the engine's active game. Each tile view is tagged with its id.
 */
public class GameFragment extends Fragment implements EventObserver {

    /**
     * Tile views indexed by id, in the same order as mFlipped.
     */
    private final List<ImageView> mTiles = new ArrayList<>();
    /**
     * True for tiles that are face up or already matched; sized to numTiles each time the view is
     * created.
     */
    private boolean[] mFlipped;
    private Game mGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout board = (LinearLayout) inflater.inflate(R.layout.mem_game_fragment, container, false);
        // Read once per view. A Game built later by a new difficulty is not shown until the view
        // is created again.
        mGame = Shared.getInstance().getEngine().getActiveGame();
        int numTiles = mGame.boardConfiguration.numTiles;
        int inRow = mGame.boardConfiguration.numTilesInRow;
        mFlipped = new boolean[numTiles];
        // Cleared because a fragment can have its view created again, and ids must start at 0.
        mTiles.clear();
        LinearLayout row = null;
        for (int id = 0; id < numTiles; id++) {
            // A new row starts at every multiple of inRow. With 12 tiles and 6 per row, ids 0 to 5
            // fill the first row and 6 to 11 the second.
            if (id % inRow == 0) {
                row = (LinearLayout) inflater.inflate(R.layout.mem_board_row, board, false);
                board.addView(row);
            }
            ImageView tile = (ImageView) inflater.inflate(R.layout.mem_tile, row, false);
            // The id travels in the tag, so the same click listener code serves every tile.
            tile.setTag(id);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip((Integer) v.getTag());
                }
            });
            row.addView(tile);
            mTiles.add(tile);
        }
        EventBus eventBus = Shared.getInstance().getEventBus();
        // Registered for the view's lifetime and removed in onDestroyView, so events stop reaching
        // tiles once the view is destroyed.
        eventBus.listen(FlipDownCardsEvent.TYPE, this);
        eventBus.listen(HidePairCardsEvent.TYPE, this);
        return board;
    }

    @Override
    public void onDestroyView() {
        EventBus eventBus = Shared.getInstance().getEventBus();
        eventBus.unlisten(FlipDownCardsEvent.TYPE, this);
        eventBus.unlisten(HidePairCardsEvent.TYPE, this);
        super.onDestroyView();
    }

    /**
     * Turns the tile face up and tells the engine. Ignored while two tiles wait to be flipped down.
     */
    private void flip(int id) {
        // Tapping a face-up or matched tile does nothing, so this fragment never sends the engine
        // the same id twice in one try. A third tile is refused while a wrong pair waits for the
        // flip-down.
        if (mFlipped[id] || countFaceUp() >= 2) {
            return;
        }
        mFlipped[id] = true;
        ImageView tile = mTiles.get(id);
        // The arrangement holds a drawable name per id, which is resolved to a resource id here.
        tile.setImageResource(getResources().getIdentifier(mGame.boardArrangment.tileUrls.get(id), "drawable",
                getActivity().getPackageName()));
        // The bus delivers synchronously, so on a match the engine's HidePairCardsEvent has hidden
        // both tiles before this call returns.
        Shared.getInstance().getEventBus().notify(new FlipCardEvent(id));
    }

    private int countFaceUp() {
        int count = 0;
        for (int id = 0; id < mTiles.size(); id++) {
            // Matched tiles keep mFlipped true but are invisible, so they are not counted. After
            // one matched pair and one new tap, the count is 1.
            if (mFlipped[id] && mTiles.get(id).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onEvent(FlipDownCardsEvent event) {
        for (int id = 0; id < mTiles.size(); id++) {
            // Only visible tiles turn back, so matched pairs stay hidden while the turned tiles
            // get mFlipped false and can be tapped again.
            if (mFlipped[id] && mTiles.get(id).getVisibility() == View.VISIBLE) {
                mFlipped[id] = false;
                mTiles.get(id).setImageResource(R.drawable.mem_tile_back);
            }
        }
    }

    @Override
    public void onEvent(HidePairCardsEvent event) {
        // INVISIBLE rather than GONE keeps the tile's space, so the other tiles do not shift in
        // their rows.
        mTiles.get(event.id1).setVisibility(View.INVISIBLE);
        mTiles.get(event.id2).setVisibility(View.INVISIBLE);
    }

    /**
     * The fragment registers only for FlipDownCardsEvent and HidePairCardsEvent, so the remaining
     * handlers exist for EventObserver and do nothing.
     */
    @Override
    public void onEvent(StartEvent event) {
    }

    @Override
    public void onEvent(ResetBackgroundEvent event) {
    }

    @Override
    public void onEvent(NextGameEvent event) {
    }

    @Override
    public void onEvent(BackGameEvent event) {
    }

    @Override
    public void onEvent(ThemeSelectedEvent event) {
    }

    @Override
    public void onEvent(FlipCardEvent event) {
    }

    @Override
    public void onEvent(DifficultySelectedEvent event) {
    }

    @Override
    public void onEvent(GameWonEvent event) {
    }
}
