package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

import java.util.Vector;

/**  AppVector is a Vector that loads and saves its elements through an IAppDataStream.
  */
public class AppVector extends Vector implements IAppPersistable {
	public static final String REVISION = "$Revision: 1 $";

	public AppVector() {
	}

	public AppVector(int capacity) {
		super(capacity);
	}

	public AppVector(int capacity, int incrementalCapacity) {
		super(capacity, incrementalCapacity);
	}

	/**  Load an object by reading it from an IAppDataStream.
	 */
	public void load(IAppDataStream ds) {
		removeAllElements();
		int size = ds.readInt();
		for (int i = 0; i < size; i++)
			putValue(ds.readObject());
	}

	/**  Save an object by writing it to an IAppDataStream.
	 */
	public void save(IAppDataStream ds) {
		ds.writeInt(size());
		for (int i = 0; i < size(); i++)
			ds.writeObject(elementAt(i));
	}

	public void putValue(Object o) {
		addElement(o);
	}

	public Object getValue(int index) {
		return elementAt(index);
	}

	public void removeValueAt(int index) {
		removeElementAt(index);
	}

	public int getSize() {
		return size();
	}
}
