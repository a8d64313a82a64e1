package com.elrovik.weibofetch.parts.sorter;

import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders the keyword-search jobs of the loaded page newest first, by id, as the query lists them.
 */
public class WSSorter extends ViewerSorter {
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Integer id1 = ((Weibosearchjob) e1).getId();
		Integer id2 = ((Weibosearchjob) e2).getId();
		return Integer.compare(id2 == null ? 0 : id2, id1 == null ? 0 : id1);
	}
}
