package d1

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class f(private val context: c5.a_2<*>?) : c5.a_2<SQLiteOpenHelper> {
    override fun get(): SQLiteOpenHelper = object : SQLiteOpenHelper(context!!.get() as Context, "transport_events.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend TEXT, priority INTEGER, payload BLOB)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
