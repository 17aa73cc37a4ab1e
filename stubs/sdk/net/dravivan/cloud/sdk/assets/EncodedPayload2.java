package net.dravivan.cloud.sdk.assets;

/** Stand-in ad SDK asset: a placeholder image (see PlaceholderAsset). */
public class EncodedPayload2 extends PlaceholderAsset {
}
