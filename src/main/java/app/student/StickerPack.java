/*
 * Holds one sticker pack's details: the constructor fixes the eleven descriptive fields as final,
 * while the sticker list, total size and store links stay assignable and start unset, so the code
 * that reads the pack fills them in after construction.
 */
package app.student;

import java.util.List;

/**
 * A sticker pack of group messaging, read from the packs' contents.json.
 */
public final class StickerPack {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public final String imageDataVersion;
    public final boolean avoidCache;
    public final boolean animatedStickerPack;
    /**
     * Stays null until assigned, since the constructor does not set it; totalSize likewise stays 0
     * and both store links stay null until set.
     */
    public List<StickerItem> stickers;
    public long totalSize;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       String imageDataVersion, boolean avoidCache, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.animatedStickerPack = animatedStickerPack;
    }
}
