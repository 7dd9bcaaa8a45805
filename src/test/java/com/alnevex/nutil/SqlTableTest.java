/*
 * Checks GciSqlTable on an SQLite database in the Robolectric application. A model's fields marked
 * with Column become table columns; rows are inserted, read back with a where clause or a primary
 * key, updated, kept across a new table version, and deleted. A second model checks an
 * auto-increment integer key.
 */
package com.alnevex.nutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alnevex.nutil.sqllite.GciSqlTable;
import com.alnevex.nutil.sqllite.TableColumn;
import com.alnevex.nutil.sqllite.annotation.AutoIncrement;
import com.alnevex.nutil.sqllite.annotation.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** N1: a table made from an annotated model; rows inserted, queried, updated, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SqlTableTest {
    /**
     * Only fields with Column are stored. NotStored has none, so it is null when the row is read
     * back.
     */
    public static class Lesson {
        @Column(primarykey = true, length = 40)
        public String ID;
        @Column(length = 50)
        public String Title;
        @Column(datatype = TableColumn.DATA_INT)
        public int Minutes;
        /**
         * A Date column; the test checks that it comes back with the same millisecond value.
         */
        @Column(datatype = TableColumn.DATA_DATE)
        public Date Booked;
        public String NotStored;
    }

    /**
     * Both test tables are kept in the same school.db file.
     */
    static class LessonTable extends GciSqlTable<Lesson> {
        LessonTable(Context c, int version) {
            super("school.db", "Lesson", c, Lesson.class, version);
        }

        @Override
        public void OnCreate() {
            setAutoColumn(true);
        }

        @Override
        public String getPrimaryKeyColumnName() {
            return "ID";
        }
    }

    static Lesson lesson(String id, String title, int minutes) {
        Lesson l = new Lesson();
        l.ID = id;
        l.Title = title;
        l.Minutes = minutes;
        // A fixed millisecond value, so the read-back date can be compared exactly.
        l.Booked = new Date(1700000000000L);
        l.NotStored = "x";
        return l;
    }

    @Test
    public void annotatedModelRowsLiveThroughTheirWholeCycle() {
        Context app = RuntimeEnvironment.getApplication();
        LessonTable table = new LessonTable(app, 1);
        // The title holds a comma and an apostrophe, so the insert must quote the text correctly
        // to store it unchanged.
        table.Insert(lesson("a", "Parking, Bob's way", 45));
        table.Insert(lesson("b", "Hill start", 30));

        // The where text is passed as SQL; only "a" with 45 minutes passes "Minutes > 40".
        List<Lesson> long_ = table.getListByWhere("Minutes > 40");
        assertEquals(1, long_.size());
        assertEquals("Parking, Bob's way", long_.get(0).Title);
        assertEquals(1700000000000L, long_.get(0).Booked.getTime());
        assertNull(long_.get(0).NotStored);

        Lesson b = table.SingleOrDefaultByPrimaryKey("b");
        b.Minutes = 60;
        table.Update(b);
        assertEquals(60, table.SingleOrDefaultByPrimaryKey("b").Minutes);

        // A new table version keeps the rows (moved through a temporary table).
        table = new LessonTable(app, 2);
        assertEquals(2, table.getCount("ID", null));

        table.Delete(table.SingleOrDefaultByPrimaryKey("a"));
        // This key with quotes in it matches no row, since the count is still 1 afterwards, so the
        // whole string is taken as one key value.
        table.DeleteByPrimaryKey("b' or '1'='1");
        assertEquals(1, table.getCount("ID", null));
        // This Delete overload takes a where clause; it removes the last row, leaving 0.
        table.Delete("Title = 'Hill start'");
        assertEquals(0, table.getCount("ID", null));
    }

    public static class Note {
        @Column(primarykey = true)
        @AutoIncrement
        public int Id;
        @Column
        public String Text;
    }

    @Test
    public void autoIncrementKeyIsNumberedByTheTableAndRowsUpdateByIt() {
        GciSqlTable<Note> notes = new GciSqlTable<Note>("school.db", "Note", RuntimeEnvironment.getApplication(), Note.class, 1) {
            public void OnCreate() { setAutoColumn(true); }
            public String getPrimaryKeyColumnName() { return "Id"; }
        };
        Note note = new Note();
        note.Text = "倒车入库";
        // The same object is inserted twice; the table numbers the rows 1 and 2, and they are
        // looked up by key as strings.
        notes.Insert(note);
        notes.Insert(note);
        Note second = notes.SingleOrDefaultByPrimaryKey("2");
        second.Text = "侧方停车";
        notes.Update(second);
        assertEquals("侧方停车", notes.SingleOrDefaultByPrimaryKey("2").Text);
        assertEquals("倒车入库", notes.SingleOrDefaultByPrimaryKey("1").Text);
    }
}
