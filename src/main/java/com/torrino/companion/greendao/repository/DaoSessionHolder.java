package com.torrino.companion.greendao.repository;

import android.content.Context;

import com.torrino.companion.api.KeyVault;
import com.torrino.companion.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Opens the encrypted database and holds its DAO session.
 */
public final class DaoSessionHolder {

    private static DaoSessionHolder instance;
    public DaoSession daoSession;

    /**
     * Synchronized, unlike the repository singletons, so only one holder is created per process.
     */
    public static synchronized DaoSessionHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DaoSessionHolder(context);
        }
        return instance;
    }

    private final String tag = getClass().getSimpleName();
    private final Context context;
    private UpgradingDaoMaster daoMaster;
    private UpgradingDaoMaster.UpgradingOpenHelper openHelper;
    private Database database;

    private static final char[] ALPHABET = String
            .format("%s%s%s", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz",
                    "0123456879").toCharArray();


    private DaoSessionHolder(Context context) {

        this.context = context;
        try {
            // The file name is fixed. Changing it opens a different database file.
            openHelper = new UpgradingDaoMaster.UpgradingOpenHelper(this.context, "greendao-mymerlin.db");

            if (this.database == null) {

                // get key
                String secretKey = null;
                KeyVault keyVault = KeyVault.getInstance(this.context);
                try {
                    // The key is kept under the alias "magic". A failed load opens nothing, so no
                    // new key replaces the stored one.
                    secretKey = keyVault.loadSecret("magic");

                } catch (Exception ex) {
                    throw new IllegalStateException("Unable to get key", ex);
                }

                // 1. create encrypted database, generating and storing a key on first use
                if (secretKey == null) {
                    secretKey = generateKey();
                    keyVault.storeSecret("magic", secretKey);
                }
                this.database = openHelper.getEncryptedWritableDb(secretKey);
            }

            // 2. get db master
            this.daoMaster = new UpgradingDaoMaster(this.database);

            // 3. get db session
            this.daoSession = this.daoMaster.newSession();

        } catch (Exception ex) {
            // No holder is kept, so the next getInstance tries to open the database again.
            throw new IllegalStateException("Database Exception: " + ex.getMessage(), ex);
        }
    }

    /**
     * 30 characters drawn with SecureRandom from the 62 in ALPHABET, giving about 30 × log2(62) ≈
     * 178 bits.
     */
    private static String generateKey() {
        Random random = new SecureRandom();
        char[] symbols = new char[30];

        for (int idx = 0; idx < symbols.length; ++idx) {
            symbols[idx] = ALPHABET[random.nextInt(ALPHABET.length)];
        }

        return new String(symbols);
    }
}
