/*
 * Turns connection backups to and from a password-protected text document. encrypt strips session
 * tokens unless asked to keep them, stamps the current payload version, derives a key from the
 * password and a fresh salt, and seals the JSON with a fresh IV. decrypt reverses this in stages,
 * and each stage has its own error: the envelope's format and version, the Base64 parts and their
 * sizes, GCM authentication, and last the parsed content's isUsable check.
 */
package dev.telvatia.ursa.core.storage

import dev.telvatia.ursa.data.model.ServerConnection
import java.net.URI
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The password-protected connection backup: a small JSON document (format marker, version, and
 * Base64 salt, IV and ciphertext) whose ciphertext is the [ConnectionBackupData] JSON, encrypted
 * with AES-256-GCM under a key derived from the password with PBKDF2-HMAC-SHA256.
 */
object ConnectionBackupCodec {
    private const val FORMAT = "ursa-connection-backup"
    private const val VERSION = 1
    /**
     * Both encrypt and decrypt derive the key once through cipher, so this count sets the wait for
     * each operation.
     */
    private const val ITERATIONS = 600_000
    private const val SALT_BYTES = 16
    private const val IV_BYTES = 12
    private val random = SecureRandom()
    /**
     * ignoreUnknownKeys lets documents with extra fields still parse; encodeDefaults writes every
     * field, defaults included.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /** Without [includeSessions] every connection leaves without its session token. */
    fun encrypt(data: ConnectionBackupData, password: CharArray, includeSessions: Boolean): String {
        // The copy leaves the caller's data untouched, and payloadVersion is overwritten whatever
        // the input held.
        val payload = data.copy(
            connections = if (includeSessions) data.connections else data.connections.map { it.copy(jwt = null) },
            payloadVersion = ConnectionBackupData.CURRENT_PAYLOAD_VERSION,
        )
        // A new salt and IV for every backup give a new key per document, so no key and IV pair
        // repeats under GCM.
        val salt = ByteArray(SALT_BYTES).also(random::nextBytes)
        val iv = ByteArray(IV_BYTES).also(random::nextBytes)
        val ciphertext = cipher(Cipher.ENCRYPT_MODE, password, salt, iv)
            .doFinal(json.encodeToString(ConnectionBackupData.serializer(), payload).toByteArray(Charsets.UTF_8))
        // Salt, IV and ciphertext travel as standard Base64 text inside the JSON envelope.
        val base64 = Base64.getEncoder()
        return json.encodeToString(
            Envelope.serializer(),
            Envelope(FORMAT, VERSION, base64.encodeToString(salt), base64.encodeToString(iv), base64.encodeToString(ciphertext)),
        )
    }

    /**
     * INVALID_DOCUMENT for text that is no backup document of this version, WRONG_PASSWORD_OR_DAMAGED
     * when the ciphertext does not authenticate under [password], INVALID_CONTENT when what it holds
     * is not a usable backup.
     */
    fun decrypt(document: String, password: CharArray): BackupDecodeResult {
        // Surrounding whitespace is ignored. JSON of another format or another version is rejected
        // before any key derivation.
        val envelope = runCatching { json.decodeFromString(Envelope.serializer(), document.trim()) }.getOrNull()
            ?.takeIf { it.format == FORMAT && it.version == VERSION }
            ?: return BackupDecodeResult.Error(BackupError.INVALID_DOCUMENT)
        val base64 = Base64.getDecoder()
        // Malformed Base64 throws IllegalArgumentException, which is caught here and turns into
        // INVALID_DOCUMENT.
        val parts = runCatching {
            Triple(base64.decode(envelope.salt), base64.decode(envelope.iv), base64.decode(envelope.ciphertext))
        }.getOrNull()
        // Wrong-sized salt or IV means the document was not written by this codec, so the costly
        // key derivation is skipped.
        if (parts == null || parts.first.size != SALT_BYTES || parts.second.size != IV_BYTES) {
            return BackupDecodeResult.Error(BackupError.INVALID_DOCUMENT)
        }
        val (salt, iv, ciphertext) = parts
        val plain = try {
            // A wrong password gives a different key, and GCM's tag check then fails with
            // AEADBadTagException, which is a BadPaddingException.
            cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(ciphertext)
        } catch (_: BadPaddingException) {
            return BackupDecodeResult.Error(BackupError.WRONG_PASSWORD_OR_DAMAGED)
        } catch (_: IllegalBlockSizeException) {
            return BackupDecodeResult.Error(BackupError.WRONG_PASSWORD_OR_DAMAGED)
        }
        // Authenticated plaintext can still fail to parse or to pass isUsable; both cases give
        // INVALID_CONTENT.
        val data = runCatching { json.decodeFromString(ConnectionBackupData.serializer(), plain.toString(Charsets.UTF_8)) }
            .getOrNull()
            ?.takeIf(::isUsable)
            ?: return BackupDecodeResult.Error(BackupError.INVALID_CONTENT)
        return BackupDecodeResult.Success(data)
    }

    // A known payload version, http(s) server URLs and positive thresholds.
    private fun isUsable(data: ConnectionBackupData): Boolean =
        data.payloadVersion in 1..ConnectionBackupData.CURRENT_PAYLOAD_VERSION &&
            data.connections.all(::hasServerUrl) &&
            data.preferences.slowAlertThresholdMs > 0 &&
            data.preferences.perMonitorThresholds.values.all { it > 0 }

    private fun hasServerUrl(connection: ServerConnection): Boolean =
        runCatching { URI(connection.url) }.getOrNull()
            ?.let { it.scheme?.lowercase() in setOf("http", "https") && !it.host.isNullOrEmpty() } == true

    private fun cipher(mode: Int, password: CharArray, salt: ByteArray, iv: ByteArray): Cipher {
        // A 256-bit derived key selects AES-256.
        val spec = PBEKeySpec(password, salt, ITERATIONS, 256)
        val key = try {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            // Clears the copy of the password that the spec holds; the caller's array is left as
            // it is.
            spec.clearPassword()
        }
        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            // SecretKeySpec keeps its own copy of the key, so zeroing this array after init leaves
            // the cipher working.
            key.fill(0)
        }
    }

    /**
     * The field names are the JSON keys of the backup document, so renaming one breaks reading
     * existing backups.
     */
    @Serializable
    private data class Envelope(
        val format: String,
        val version: Int,
        val salt: String,
        val iv: String,
        val ciphertext: String,
    )
}
