package com.elnetia.poffline;

import static org.junit.Assert.assertTrue;

import com.elnetia.poffline.player.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Drawing a running game through the activity's own renderer. */
@RunWith(RobolectricTestRunner.class)
public class PRendererTest {
    private Table table;

    @After
    public void close() {
        table.close();
    }

    /** The texts that LabelManager made textures for. */
    private List<String> labels() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LabelManager.class.toString()))
            texts.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        return texts;
    }

    @Test
    public void framesOfARunningGameDrawTheTableAndTakeTouches() {
        Table.fastGame();
        // the round title shows as long as normalWait
        PGame.normalWait = 300;
        table = new Table();
        table.clickMenu(R.id.newGame1Player);
        table.await("the human's turn", () -> table.button("Fold") != null);
        table.frame();

        List<String> labels = labels();
        for (Player player : table.activity.getGame().getPlayers()) {
            assertTrue(player.getName(), labels.contains(player.getName()));
            assertTrue(player.getName(), labels.contains("$" + player.getMoney()));
        }
        assertTrue(labels.contains("Pot"));
        assertTrue(labels.contains("$" + table.activity.getGame().getPot().getMoney()));
        assertTrue("round title", labels.contains("Preflop"));
        assertTrue("bubble", labels.contains("Big Blind $400"));
        assertTrue("the action panel", labels.contains("Fold") && labels.contains("+$1000"));

        int from = ShadowLog.getLogsForTag(PGame.class.toString()).size();
        table.tap("Fold");
        table.await("the fold", () -> ShadowLog.getLogsForTag(PGame.class.toString()).stream().skip(from)
                .anyMatch(item -> item.msg.equals("playerAction=FOLD")));
    }
}
