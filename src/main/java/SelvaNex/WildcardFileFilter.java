/*
 * Filename filter accepting only regular files whose names match a wildcard pattern.
 */
package SelvaNex;

import java.io.File;
import java.io.FilenameFilter;

class WildcardFileFilter  implements FilenameFilter
{
	/**
	 * The no-argument constructor keeps this default pattern.
	 */
	private String pattern = "*";
	public WildcardFileFilter()
	{		
	}

	public WildcardFileFilter(String s)
	{
		// save
		pattern = s;
	}

	public boolean accept(File dir, String name)
	{
		return (new File(dir.getAbsolutePath(),name).isFile()) &&
		(PathUtils.matchesWildcard(name, pattern));
	}
}
