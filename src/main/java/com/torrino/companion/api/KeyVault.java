/*
 * Stores short string secrets on the device by using each value's bytes as an AES key, wrapping
 * that key with the public half of an RSA key pair generated in the AndroidKeyStore under the same
 * alias, and writing the wrapped bytes to a private app file named after the alias. loadSecret
 * reverses this: it fetches the alias's private key entry, reads the file whole, unwraps it and
 * decodes the key bytes as UTF-8. The instance made by getInstance fills static fields for the
 * context, cipher and key store, which storeSecret, loadSecret and the static deleteEntry all
 * share. deleteEntry therefore does nothing until getInstance has run. Every failure surfaces only
 * as a false or null return.
 */
package com.torrino.companion.api;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

// Status and failure messages are built but never written anywhere.
public final class KeyVault {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static KeyVault instance;
    /**
     * Reassigned by storeSecret and loadSecret before each use, so it carries nothing that a later
     * call depends on.
     */
    private File vaultFile;

    /**
     * Static so that deleteEntry can reach it without an instance; it stays null if
     * AndroidKeyStore cannot be obtained, and every method checks for null before using it.
     */
    private static KeyStore keyStore;
    /**
     * Comes from the first getInstance call. It supplies the files directory, file deletion and
     * the KeyPairGeneratorSpec builder.
     */
    private static Context context;
    /**
     * One RSA cipher is shared by store and load; each call re-initializes it in wrap or unwrap
     * mode, so no mode carries over between calls.
     */
    private static Cipher cipher;

    /**
     * Fills the static fields; a caught failure leaves cipher or keyStore null, and the public
     * methods test keyStore but not cipher.
     */
    private KeyVault(Context context){
        KeyVault.context = context;
        try {
            //wrap with RSACipher
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            new StringBuilder("NoSuchAlgorithmException thrown while trying to obtain instance of Cipher | Exception:").append(e);
        } catch (NoSuchPaddingException e) {
            new StringBuilder("NoSuchPaddingException thrown while trying to obtain instance of Cipher | Exception:").append(e);
        }
        try{
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no stream or password; a KeyStore must be loaded before
            // containsAlias, getEntry or deleteEntry, which otherwise throw KeyStoreException.
            keyStore.load(null); //initializes keystore
        } catch (KeyStoreException e) {
            new StringBuilder("KeyStoreException thrown while trying to get instance of the AndroidKeyStore | Exception:").append(e);
        } catch (NoSuchAlgorithmException e) {
            new StringBuilder("NoSuchAlgorithmException thrown while trying to initialize the instance of the AndroidKeyStore | Exception:").append(e);
        } catch (CertificateException e) {
            new StringBuilder("CertificateException thrown while trying to initialize the instance of the AndroidKeyStore | Exception:").append(e);
        } catch (IOException e) {
            new StringBuilder("IOException thrown while trying to initialize the instance of the AndroidKeyStore | Exception:").append(e);
        }
    }

    /**
     * Only the first context is kept; later calls get the existing instance whatever context they
     * pass.
     */
    public static KeyVault getInstance(Context context){
        if(instance == null){
            instance = new KeyVault(context);
        }
        return instance;
    }

    /**
     * Removes both halves of an alias: the key pair from the key store and the vault file from app
     * storage. Returns true once the key store deletion succeeds. The result of deleteFile is not
     * checked, so true is also returned when no file existed. Returns false when keyStore is null
     * or the store throws.
     */
    public static boolean deleteEntry(String alias){
        if(keyStore != null){
            try {
                keyStore.deleteEntry(alias);
                // The context is set in the same constructor that sets keyStore, so it is
                // available whenever this line is reached.
                context.deleteFile(alias);

                return true;

            } catch (KeyStoreException e) {
                new StringBuilder("KeyStoreException thrown while trying to delete key ").append(alias)
                        .append(" from the KeyStore | Exception:").append(e);
            }
        }
        else{
            new StringBuilder("Unable to delete KeyStore entry (alias: ").append(alias)
                    .append("), because the KeyStore was null");
        }

        return false;
    }

    //Create an RSA KeyPair for the provided alias and store the value, wrapped with its public key, in a file named after the alias
    public final boolean storeSecret(String alias, String value){
        // StringUtils.isNotBlank rejects null, empty and whitespace-only strings, so for example
        // an alias of "  " falls through to the else branch and returns false.
        if(keyStore != null && StringUtils.isNotBlank(alias) && StringUtils.isNotBlank(value)){
            try {
                // An existing alias is refused rather than overwritten, so a stored file stays
                // paired with the key that wrapped it; to replace a secret, call deleteEntry
                // first.
                if(keyStore.containsAlias(alias)){
                    new StringBuilder("KeyStore Entry for alias (").append(alias)
                            .append(") already exists; cannot create");
                    return false;
                }

                //build an AES key from the value, and wrap it with a PKI public key
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The pair's self-signed certificate runs from now to the same instant one year
                // later.
                end.add(Calendar.YEAR, 1); //valid for one year

                // The certificate subject is CN= followed by the alias, and the serial number is
                // one for every alias.
                KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                //create persistent RSA KeyPair
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keyPairGenerator.initialize(keyPairGeneratorSpec);
                // The pair is persisted in AndroidKeyStore under the alias; the return value is
                // not needed because the pair is read back from the store next.
                keyPairGenerator.generateKeyPair();

                //fetch the KeyPair just created from the AndroidKeyStore
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                // The public key is taken from the entry's certificate, since a PrivateKeyEntry
                // holds the private key plus that certificate.
                KeyPair keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());

                // The value's raw bytes become the AES key material as they stand, so "abc" gives
                // a 3-byte key. Android's default charset is UTF-8, which matches the decoding in
                // loadSecret.
                SecretKey secretKey = new SecretKeySpec(value.getBytes(), "AES");
                // Wrapping the key in an entry leaves it unchanged; getSecretKey returns the same
                // key object.
                KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);

                //wrap symmetric key with PKI public for this alias
                cipher.init(Cipher.WRAP_MODE, keyPair.getPublic());

                // RSA with PKCS#1 padding produces output as long as the modulus, e.g. 256 bytes
                // for a 2048-bit key. The wrapped key must be at least 11 bytes shorter than that,
                // so a longer value fails here (IllegalBlockSizeException, or InvalidKeyException
                // from some providers), and the catch below removes the pair again.
                byte[] wrapKey = cipher.wrap(entry.getSecretKey());

                // The wrapped length equals the RSA modulus in bytes, for example 256.
                new StringBuilder("SecretKey wrapped using alias ").append(alias)
                        .append(" PublicKey; byte[] length ").append(wrapKey.length);

                OutputStream outputStream = null;

                try{
                    // The file sits in the app's private files directory under the alias, which is
                    // the name deleteEntry and loadSecret use to find it.
                    vaultFile = new File(context.getFilesDir(), alias);
                    // FileOutputStream truncates any file already at this path before writing.
                    outputStream = new FileOutputStream(vaultFile);
                    outputStream.write(wrapKey);
                    new StringBuilder("Created KeyStore entry for alias (").append(alias).append(")");

                    // The finally block still runs and closes the stream before this true reaches
                    // the caller.
                    return true;
                } catch (FileNotFoundException e) {
                    new StringBuilder("FileNotFoundException thrown while attempting to open vault key to store newly encrypted " +
                            "SecretKey | Exception:").append(e);
                } catch (IOException e) {
                    new StringBuilder("IOException thrown while trying to write the SecretKey to the vault | Exception:").append(e);
                } finally {
                    try {
                        // Any exception from closing is caught, so a close problem never changes
                        // the returned result.
                        outputStream.close();
                    } catch(Exception e){
                        new StringBuilder("Exception thrown while trying to close the output stream (writing the SecretKey to the vault)" +
                                " | Exception:").append(e);
                    }
                }
                // Only a failed write gets here: the pair goes too, so a later store can start over.
                deleteEntry(alias);


                } catch (KeyStoreException e) {
                    new StringBuilder("KeyStoreException thrown while trying to determine if alias is contained in the AndroidKeyStore" +
                            " | Exception:").append(e);
                } catch (NoSuchAlgorithmException e) {
                    new StringBuilder("NoSuchAlgorithmException thrown while trying to get instance of the KeyPairGenerator | Exception:").append(e);
                } catch (NoSuchProviderException e) {
                    new StringBuilder("NoSuchProviderException thrown while trying to get instance of the KeyPairGenerator | Exception:").append(e);
                } catch (InvalidAlgorithmParameterException e) {
                    new StringBuilder("InvalidAlgorithmParameterException thrown while trying to initialize the" +
                            " KeyPairGeneratorSpec | Exception:").append(e);
                } catch (UnrecoverableEntryException e) {
                    new StringBuilder("UnrecoverableEntryException thrown while trying get the KeyPair just created" +
                            " in the AndroidKeyStore | Exception:").append(e);
                } catch (InvalidKeyException e) {
                    new StringBuilder("InvalidKeyException thrown in the init of the Cipher; more than likely we're missing" +
                            " the PublicKey in the KeyPair fetched from the AndroidKeyStore | Exception:").append(e);
                    // The pair is removed so that the alias passes the containsAlias check on a
                    // later store.
                    deleteEntry(alias);
                } catch (IllegalBlockSizeException e) {
                    new StringBuilder("IllegalBlockSizeException thrown while attempting to wrap the SecretKey | Exception:").append(e);
                    // The same clean-up happens for values too long to wrap, as the comment above
                    // the wrap call describes.
                    deleteEntry(alias);
                }
        }
        else{
            // Reached when keyStore is null or the alias or value is blank; the method then
            // returns false.
            new StringBuilder("Unable to create new KeyStore entry (alias: ").append(alias).append("; value: ").append(value)
                    .append("), because the either the alias/value were not supplied or the KeyStore was null");
        }

        return false;
    }

    //Retrieve the secret from the KeyStore using the provided alias; attempt to unwrap it from the file (if present)
    //using the appropriate PKI private key for the provided alias
    public final String loadSecret(String alias) {
        // Returns the stored text, or null when anything fails, including a missing key store,
        // entry or file.
        if (keyStore != null) {
            try {
                //fetch the KeyStore PrivateKeyEntry for the alias
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                //no entry was ever created for this alias
                if (privateKeyEntry == null) {
                    // getEntry returns null for an alias that is not in the store, so unknown
                    // aliases end here without an exception.
                    return null;
                }
                // Only the private key is used to unwrap; the public key merely completes the
                // pair.
                KeyPair keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());

                //attempt to load the wrapped secret from the vault file
                InputStream inputStream = null;
                byte[] encryptedSecret = null;

                try{
                    vaultFile = new File(context.getFilesDir(), alias);
                    inputStream = new FileInputStream(vaultFile);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads in 1024-byte chunks; a wrapped key of 256 bytes fits in one read, but
                    // the loop accepts a file of any length.
                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    // read returns -1 at end of file; each chunk is appended with only its filled
                    // length, so a short last read adds no stale bytes.
                    while((bytesRead = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                    }

                    encryptedSecret = byteArrayOutputStream.toByteArray();
                } catch (FileNotFoundException e) {
                    new StringBuilder("FileNotFoundException thrown while attempting to open vault key to read the encrypted " +
                            "SecretKey | Exception:").append(e);
                } catch (IOException e) {
                    new StringBuilder("IOException thrown while trying to read the SecretKey from the vault | Exception:").append(e);
                } finally {
                    try{
                        if(inputStream != null){
                            inputStream.close();
                        }
                    } catch(Exception e){
                        new StringBuilder("Exception thrown while trying to close the input stream (reading the SecretKey from the vault)" +
                                " | Exception:").append(e);
                    }
                }

                // A vault file that is missing or unreadable leaves no secret to unwrap.
                if (encryptedSecret == null) {
                    return null;
                }

                //attempt to unwrap key
                cipher.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());

                // Decrypts the file bytes and rebuilds them as an AES key. Bytes that were not
                // wrapped with this alias's public key make unwrap throw InvalidKeyException,
                // which the outer catch turns into null.
                SecretKey secretKey = (SecretKey) cipher.unwrap(encryptedSecret, "AES", Cipher.SECRET_KEY);
                if(secretKey != null){
                    // getEncoded returns the original value bytes, for example 3 bytes for "abc".
                    byte[] encodingBytes = secretKey.getEncoded();
                    new StringBuilder("SecretKey unwrapped using alias ").append(alias)
                            .append(" PrivateKey; byte[] length ").append(encodingBytes.length);
                    try{
                        // The bytes are decoded as UTF-8, which reverses the getBytes call made in
                        // storeSecret on Android.
                        return new String(encodingBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        new StringBuilder("UnsupportedEncodingException thrown while attempting convert the unwrapped SecretKey's" +
                                " byte[] encoding to a UTF-8 String | Exception:").append(e);
                    }
                    catch(NullPointerException npe){
                        // Covers a null result from getEncoded; the method then falls through to
                        // the final null.
                        new StringBuilder("Unable to get the value, the KeyStore Entry's SecretKey encoding is not supported " +
                                "or it was empty (alias: ").append(alias).append(") | Exception:").append(npe);
                    }
                }
                else{
                    new StringBuilder("Unable to retrieve the SecretKey entry (was null) associated with alias ")
                            .append(alias).append(" from the KeyStore");
                }
            } catch (NoSuchAlgorithmException e) {
                new StringBuilder("NoSuchAlgorithmException thrown while trying to retrieve the PrivateKeyEntry " +
                        "from the AndroidKeyStore (alias: ").append(alias).append(") | Exception:").append(e);
            } catch (UnrecoverableEntryException e) {
                new StringBuilder("UnrecoverableEntryException thrown while trying to retrieve the PrivateKeyEntry " +
                        "from the AndroidKeyStore (alias: ").append(alias).append(") | Exception:").append(e);
            } catch (KeyStoreException e) {
                new StringBuilder("KeyStoreException thrown while trying to retrieve the PrivateKeyEntry " +
                        "from the AndroidKeyStore (alias: ").append(alias).append(") | Exception:").append(e);
            } catch (InvalidKeyException e) {
                new StringBuilder("InvalidKeyException thrown in the init of the Cipher; more than likely we're missing" +
                        " the PrivateKey in the KeyPair fetched from the AndroidKeyStore (alias: ").append(alias)
                        .append(") | Exception:").append(e);
            }
        }
        else
        {
            new StringBuilder("Unable to get KeyStore entry (alias: ").append(alias)
                    .append("), because the KeyStore was null");
        }

        // This is the shared exit for every failure path above, so callers cannot tell a missing
        // alias from a read or unwrap failure.
        return null;
    }
}
