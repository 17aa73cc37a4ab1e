package net.dravivan.cloud.sdk.media.missing;

import net.dravivan.cloud.sdk.media.MediaKeyProvider;

public final class MissingKeyProvider implements MediaKeyProvider{
	@Override
	public String getMediaKey(){
		// A fixed message is returned, not a key read from any configuration.
		return "appc_media_keyが設定されていません\n(AndroidManifest.xml)";
	}
}
