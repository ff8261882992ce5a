// Stand-in for datatransport's schema manager: the event store's SQLite helper.
package com.google.android.datatransport.runtime

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import javax.inject.Provider

class SchemaManagerFactory(private val context: Provider<*>?) : Provider<SQLiteOpenHelper> {
    override fun get(): SQLiteOpenHelper = object : SQLiteOpenHelper(context!!.get() as Context, "transport_events.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend TEXT, priority INTEGER, payload BLOB)")

        // Does nothing; the library's schema manager migrates its tables between versions.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
