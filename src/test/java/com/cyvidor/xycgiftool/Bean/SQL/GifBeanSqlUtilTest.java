package com.cyvidor.xycgiftool.Bean.SQL;

import static com.cyvidor.xycgiftool.TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBeanSqlUtilTest {
    /**
     * A shared singleton, so rows saved through it persist for the whole test.
     */
    private final GifBeanSqlUtil db = GifBeanSqlUtil.getInstance();

    @Before
    public void setUp() {
        startedApp();
    }

    private List<String> paths() {
        List<String> out = new ArrayList<>();
        for (GifBean bean : db.searchAll()) {
            out.add(bean.getGifPath());
        }
        return out;
    }

    // Rows come back in insertion order; searchByID finds by path, null or unknown gives null.
    @Test
    public void addAndSearch() {
        File a = savedGif("a.gif", "t1");
        File b = savedGif("b.gif", "t2");
        File c = savedGif("c.gif", "t3");
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), paths());
        assertEquals("t2", db.searchByID(b.getPath()).getTime());
        // An unknown path gives null rather than throwing.
        assertNull(db.searchByID(a.getPath() + "x"));
        assertNull(db.searchByID(null));
    }

    // Adding the same path again replaces that row with the new values.
    @Test
    public void addSamePathReplaces() {
        File a = savedGif("a.gif", "t1");
        // A null id with an existing path replaces that row. The path acts as the unique key.
        db.add(new GifBean(null, a.getPath(), "CutGif", "9", "t2"));
        assertEquals(1, db.searchAll().size());
        GifBean bean = db.searchByID(a.getPath());
        assertEquals("CutGif", bean.getGifType());
        assertEquals("9", bean.getSize());
        assertEquals("t2", bean.getTime());
    }

    // delByID removes only its row and file; a null path changes nothing.
    @Test
    public void delByIdRemovesRowAndFile() {
        File a = savedGif("a.gif", "t1");
        File b = savedGif("b.gif", "t2");
        // A null path must be a no-op before the real delete.
        db.delByID(null);
        db.delByID(a.getPath());
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList(b.getPath()), paths());
    }

    // delAll removes every row and every file.
    @Test
    public void delAllRemovesRowsAndFiles() {
        File a = savedGif("a.gif", "t1");
        File b = savedGif("b.gif", "t2");
        db.delAll();
        assertTrue(db.searchAll().isEmpty());
        assertFalse(a.exists() || b.exists());
    }

    // The list converter: null and empty store NULL, NULL reads null, a list round-trips.
    @Test
    public void stringConverter() {
        String_Converter conv = new String_Converter();
        assertNull(conv.convertToDatabaseValue(null));
        // An empty list is stored as NULL and reads back as null. Empty therefore does not
        // round-trip as empty.
        assertNull(conv.convertToDatabaseValue(new ArrayList<>()));
        assertNull(conv.convertToEntityProperty(null));
        // Quotes, a space and an empty element test that separators and escaping survive the round
        // trip.
        List<String> list = Arrays.asList("a", "b \"c\"", "");
        assertEquals(list, conv.convertToEntityProperty(conv.convertToDatabaseValue(list)));
    }
}
