package com.hp.ifc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**  AppDataStream is an IAppDataStream over an ObjectOutputStream/ObjectInputStream pair.
  *  The output is created and flushed first; the input is opened on its first read.
  *  An IAppPersistable is written as its class name and its own save, and read back
  *  through its public no-arg constructor and its load; null and everything else go
  *  through Java serialization.
  */
public class AppDataStream implements IAppDataStream {
	public static final String REVISION = "$Revision: 1 $";

	private ObjectOutputStream out;
	private InputStream rawIn;
	private ObjectInputStream in;

	public AppDataStream(OutputStream out, InputStream in) {
		try {
			this.out = new ObjectOutputStream(out);
			this.out.flush();
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
		rawIn = in;
	}

	private ObjectInputStream in() throws IOException {
		if (in == null)
			in = new ObjectInputStream(rawIn);
		return in;
	}

	public boolean readBoolean() {
		try {
			return in().readBoolean();
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public void writeBoolean(boolean b) {
		try {
			out.writeBoolean(b);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public int readInt() {
		try {
			return in().readInt();
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public void writeInt(int i) {
		try {
			out.writeInt(i);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public long readLong() {
		try {
			return in().readLong();
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public void writeLong(long l) {
		try {
			out.writeLong(l);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public Object readObject() {
		try {
			if (!readBoolean())
				return in().readObject();
			IAppPersistable o = (IAppPersistable) Class.forName(in().readUTF()).newInstance();
			o.load(this);
			return o;
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		} catch (ReflectiveOperationException roe) {
			throw new RuntimeException(roe);
		}
	}

	public void writeObject(Object o) {
		try {
			writeBoolean(o instanceof IAppPersistable);
			if (o instanceof IAppPersistable) {
				out.writeUTF(o.getClass().getName());
				((IAppPersistable) o).save(this);
			} else
				out.writeObject(o);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	/**  Sends all that is written so far.
	 */
	public void flush() {
		try {
			out.flush();
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
