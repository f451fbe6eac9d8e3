package unnamed;

import java.io.InputStream;

/**
 * Opens resources by id through the paths of ResourceTable, below a root folder of the jar.
 */
public final class ResourceLoader implements ResourceTable
{
	private final String root;

	public ResourceLoader(String root)
	{
		this.root = root;
	}

	/**
	 * Returns null when the resource is not in the jar.
	 */
	public final InputStream openStream(int id)
	{
		// The table's paths already start with '/', so the root replaces that slash.
		return getClass().getResourceAsStream(root + resourcePaths[id].substring(1));
	}
}
