/*
 * Stub SQLite helpers: the transaction check returns false whatever db is passed, and the SQL
 * helper throws UnsupportedOperationException on every call.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {
    @JvmStatic
    fun isTransactionActive(@Suppress("UNUSED_PARAMETER") db: SupportSQLiteDatabase?): Boolean {
        return false
    }

    // 默认实现：不支持该操作
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun execSqlUnsupported(db: SupportSQLiteDatabase?, sql: String, @SuppressLint("ArrayReturn") args: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
