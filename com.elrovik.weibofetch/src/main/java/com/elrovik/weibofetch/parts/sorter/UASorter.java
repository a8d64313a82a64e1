package com.elrovik.weibofetch.parts.sorter;

import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders the user-analyze jobs of the loaded page by id, in the order they were created.
 */
public class UASorter extends ViewerSorter {
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Integer id1 = ((Uajob) e1).getId();
		Integer id2 = ((Uajob) e2).getId();
		return Integer.compare(id1 == null ? 0 : id1, id2 == null ? 0 : id2);
	}
}
