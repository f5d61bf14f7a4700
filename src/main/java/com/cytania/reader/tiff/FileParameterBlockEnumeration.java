package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;

import java.io.File;
import java.util.Enumeration;

/**
 * Converts file enumeration to IOParameterBlock enumeration
 *
 */
class FileParameterBlockEnumeration implements Enumeration<IOParameterBlock>
{

	/**
	 * Creates new FileParameterBlockEnumeration
	 * @param files Enumeration of files
	 */
	public FileParameterBlockEnumeration(Enumeration<File> files)
	{
		this.files = files;
	}
	
	Enumeration<File> files;

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements()
	{
		return files.hasMoreElements();
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public IOParameterBlock nextElement()
	{
		return new IOParameterBlock(files.nextElement());
	}

}
