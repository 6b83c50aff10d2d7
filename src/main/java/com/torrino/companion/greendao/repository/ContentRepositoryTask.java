package com.torrino.companion.greendao.repository;

import java.util.List;

/**
 * Runnable that hands a raw List of items to the content DAO's insertOrReplaceInTx() when run.
 */
public final class ContentRepositoryTask implements Runnable {

    final ContentRepository repository;
    final List items;

    public ContentRepositoryTask(ContentRepository repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final void run() {
        repository.contentDao.insertOrReplaceInTx(items);
    }
}
