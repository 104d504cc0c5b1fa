/*
 * Plays a one-player game through the activity's renderer and checks what each frame draws and how
 * it reacts to a touch. The first test starts the game with the Table helper and waits for the
 * human's turn. It then reads the texts LabelManager logged as textures: each player's name and
 * stack, the pot, the round title, the bubble and the action panel. After that it taps Fold and
 * waits for the game to log the fold. The second test draws a Quad through a GL10 proxy that
 * records the buffers and checks that the strip's triangles cover the quad's area once.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnetia.poffline.drawables.Quad;
import com.elnetia.poffline.player.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Drawing a running game through the activity's own renderer. */
@RunWith(RobolectricTestRunner.class)
public class PRendererTest {
    /**
     * Only the first test sets this, so close skips null for the quad test.
     */
    private Table table;

    @After
    public void close() {
        if (table != null)
            table.close();
    }

    /** The texts that LabelManager made textures for. */
    private List<String> labels() {
        List<String> texts = new ArrayList<>();
        // Each LabelManager log line reads "prefix: text", and the part after the first ": " is
        // the text a texture was made for.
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
        // The Fold button exists only while the action panel is up, so it marks the human's turn.
        table.await("the human's turn", () -> table.button("Fold") != null);
        // One more frame draws the state of that turn, so its labels are made and logged before
        // they are read.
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

        // Only log lines after this index count, so a fold already logged by a computer player
        // cannot satisfy the wait.
        int from = ShadowLog.getLogsForTag(PGame.class.toString()).size();
        table.tap("Fold");
        table.await("the fold", () -> ShadowLog.getLogsForTag(PGame.class.toString()).stream().skip(from)
                .anyMatch(item -> item.msg.equals("playerAction=FOLD")));
    }

    /** A quad's triangles cover it once, so blended labels are not drawn twice over. */
    @Test
    public void aQuadIsDrawnOnce() {
        Object[][] calls = new Object[2][];
        // Keeps the arguments of the last glVertexPointer and glDrawElements calls; every other
        // call does nothing.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glVertexPointer"))
                        calls[0] = args;
                    if (method.getName().equals("glDrawElements"))
                        calls[1] = args;
                    return null;
                });
        new Quad(2f, 1f, true).draw(gl);
        // Argument 3 is the pointer in glVertexPointer(size, type, stride, pointer) and the
        // indices in glDrawElements(mode, count, type, indices).
        FloatBuffer vertices = (FloatBuffer) calls[0][3];
        ShortBuffer indices = (ShortBuffer) calls[1][3];
        assertEquals(GL10.GL_TRIANGLE_STRIP, calls[1][0]);
        float area = 0;
        // In a strip, triangle i is made of indices i-2, i-1 and i, and the count is argument 1.
        // Vertices are read as x,y pairs, so index k starts at float 2k.
        for (int i = 2; i < (Integer) calls[1][1]; i++) {
            int a = 2 * indices.get(i - 2), b = 2 * indices.get(i - 1), c = 2 * indices.get(i);
            // Half the absolute cross product of edges ab and ac gives the triangle's area,
            // whichever way it winds.
            area += Math.abs((vertices.get(b) - vertices.get(a)) * (vertices.get(c + 1) - vertices.get(a + 1))
                    - (vertices.get(c) - vertices.get(a)) * (vertices.get(b + 1) - vertices.get(a + 1))) / 2;
        }
        // A 2 by 1 quad has area 2. With four indices the strip gives two triangles of area 1
        // each, and any triangle drawn a second time would push the sum above 2.
        assertEquals(2f, area, 0.0001f);
    }
}
