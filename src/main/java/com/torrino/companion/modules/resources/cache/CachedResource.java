package com.torrino.companion.modules.resources.cache;

import com.torrino.companion.modules.welcome.content.MediaType;

/**
 * Plain data holder with public fields and no checks; contentId starts at 0 and the references
 * start as null until set.
 */
public final class CachedResource {

	public long contentId;

	public String url;

	public String name;

	public String value;

	public MediaType mediaType;
}
