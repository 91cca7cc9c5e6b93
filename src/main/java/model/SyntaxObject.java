package model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named element of the model together with its range of offsets in its source file.
 */
public class SyntaxObject {
	private NameStructure name;
	private int startPosition;
	private int endPosition;
	private File file;

	public SyntaxObject(NameStructure name, int startPosition, int endPosition, File file) {
		this.name = name;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.file = file;
	}

	public SyntaxObject(NameStructure name) {
		this(name, 0, 0, null);
	}

	public NameStructure getName() {
		return name;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public File getFile() {
		return file;
	}

	public boolean containsPosition(int position, File file) {
		return Objects.equals(this.file, file) && startPosition <= position && position <= endPosition;
	}

	/**
	 * Offsets at or behind the insert move by its length; the end offset, which lies behind the
	 * last character, stays for an insert right behind the object.
	 */
	public void adaptToInsert(int offset, int length, File file) {
		for (SyntaxObject current : getParts())
			current.adaptToInsert(offset, length, file);
		if (!Objects.equals(this.file, file))
			return;
		if (startPosition >= offset)
			startPosition += length;
		if (endPosition > offset || endPosition < startPosition)
			endPosition += length;
	}

	/**
	 * Offsets behind the removed text move back by its length; offsets inside it move to its start.
	 */
	public void adaptToRemove(int offset, int length, File file) {
		for (SyntaxObject current : getParts())
			current.adaptToRemove(offset, length, file);
		if (!Objects.equals(this.file, file))
			return;
		startPosition = adaptToRemove(startPosition, offset, length);
		endPosition = adaptToRemove(endPosition, offset, length);
	}

	/**
	 * The syntax objects inside this one, which edits move along with it.
	 */
	protected List<SyntaxObject> getParts() {
		return new ArrayList<SyntaxObject>();
	}

	private static int adaptToRemove(int position, int offset, int length) {
		if (position >= offset + length)
			return position - length;
		return Math.min(position, offset);
	}
}
