package decoder;

/**
 * How a decoder decrypts its input (none for clear content).
 */
public interface CryptoConfig {
}
