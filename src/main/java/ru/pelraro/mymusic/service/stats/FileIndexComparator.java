/*
 * Compares files by the integer parsed from each name, so a file named 2 sorts before one named
 * 10, unlike plain string order.
 */
package ru.pelraro.mymusic.service.stats;

import java.io.File;
import java.util.Comparator;

// Orders event files by their numeric names
class FileIndexComparator implements Comparator<File> {
	final PendingEventSender owner;

	FileIndexComparator(PendingEventSender sender) {
		owner = sender;
	}

	@Override
	public int compare(File lhs, File rhs) {
		return compareNumeric(lhs, rhs);
	}

	public int compareNumeric(File lhs, File rhs) {
		return Integer.parseInt(lhs.getName()) - Integer.parseInt(rhs.getName());
	}
}
