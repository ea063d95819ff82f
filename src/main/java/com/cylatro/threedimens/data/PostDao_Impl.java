/*
 * Stores and reads Post rows in a Room database. The constructor prepares a REPLACE insert adapter
 * and a shared delete statement, both tied to the same RoomDatabase. insertPosts writes a whole
 * list inside one transaction, and deletePostsByType removes the rows of one type. getPostsByType
 * returns a LiveData that reruns its query on the database executor whenever Room reports a change
 * to the post table. Because of that observer, an insert or delete through this class refreshes
 * any active list from getPostsByType without another call.
 */
package com.cylatro.threedimens.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PostDao_Impl implements PostDao {
    /**
     * Database that owns the query executor, the invalidation tracker and the transactions every
     * method here runs in.
     */
    private final RoomDatabase __db;
    /**
     * A row that clashes with an existing primary or unique key has the old row deleted before the
     * new one is inserted, so saving a post with the same key again updates it instead of failing.
     */
    private final EntityInsertionAdapter __replaceAdapterOfPost;

    /**
     * One compiled delete statement shared by all calls; each acquire must be paired with a
     * release so the next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePostsByType;

    public PostDao_Impl(RoomDatabase __db) {
        new RoomConverter();
        this.__db = __db;
        // Built but never kept; inserts go through the REPLACE adapter below.
        new EntityInsertionAdapter<Post>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Post`(`postUrl`,`coverUrl`,`type`,`title`,`content`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Post value) {
                if (value.getPostUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPostUrl());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCoverUrl());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContent());
                }
            }
        };
        // A null getter result is bound as SQL NULL because bindString does not accept null.
        this.__replaceAdapterOfPost = new EntityInsertionAdapter<Post>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Post`(`postUrl`,`coverUrl`,`type`,`title`,`content`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Post value) {
                if (value.getPostUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPostUrl());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCoverUrl());
                }
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContent());
                }
            }
        };
        this.__preparedStmtOfDeletePostsByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "delete from post where type = ?";
                return _query;
            }
        };
    }

    @Override
    public LiveData<List<Post>> getPostsByType(String type) {
        final String _sql = "select * from post where type = ?";
        // Pooled query with one argument slot. Every recompute reuses it, so it is held for the
        // life of the returned LiveData and released in finalize, not after the first run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type is bound as NULL, and type = NULL is never true in SQL, so a null argument
        // gives an empty list rather than the posts whose type is null.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // Work runs on the database query executor, not on the caller's thread, so this method
        // returns at once with a LiveData that fills in later.
        return new ComputableLiveData<List<Post>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Post> compute() {
                // The observer is registered on the first compute and only once. On a change to
                // post it marks the data stale, and compute runs again. It is added weakly, so the
                // tracker alone does not keep this LiveData alive.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("post") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up once per run, not once per row;
                    // getColumnIndexOrThrow fails at once if the table lacks one of these columns.
                    final int _cursorIndexOfPostUrl = _cursor.getColumnIndexOrThrow("postUrl");
                    final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    // With no matching rows the loop body never runs and an empty list is
                    // returned, never null.
                    final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Post _item;
                        final String _tmpPostUrl;
                        _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                        final String _tmpCoverUrl;
                        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        // Argument order postUrl, coverUrl, type, title, content matches the
                        // column order of the insert.
                        _item = new Post(_tmpPostUrl,_tmpCoverUrl,_tmpType,_tmpTitle,_tmpContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void insertPosts(List<Post> posts) {
        // One transaction covers the whole list. If any row fails, endTransaction runs without
        // setTransactionSuccessful and rolls back every row of this call.
        __db.beginTransaction();
        try {
            __replaceAdapterOfPost.insert(posts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePostsByType(String type) {
        // The statement is taken before the transaction and handed back in the finally after the
        // transaction ends, so it returns to the shared slot on success or failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostsByType.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            // Deletes every row whose type equals the argument; a null argument matches nothing,
            // as in getPostsByType.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePostsByType.release(_stmt);
        }
    }
}
