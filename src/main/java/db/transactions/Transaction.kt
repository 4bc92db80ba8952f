package db.transactions

import android.database.sqlite.SQLiteDatabase

/**
 * Runs [body] inside a transaction, exclusive unless [exclusive] is false.
 *
 * <p>The transaction is marked successful only if [body] returns normally;
 * it is always ended afterwards.</p>
 */
inline fun <T> SQLiteDatabase.inTransaction(exclusive: Boolean = true, body: (SQLiteDatabase).() -> T)
        : T {
    if(exclusive) beginTransaction() else beginTransactionNonExclusive()
    return try {
        val rv = body()
        setTransactionSuccessful()
        rv
    } finally {
        // If body threw, the transaction was never marked successful, so ending it here rolls back
        // its changes.
        endTransaction()
    }
}
