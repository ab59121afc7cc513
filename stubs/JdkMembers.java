/*
 * Stand-in for the members that the device's own JDK classes have and the JDK's lack. Run by the
 * JDK's source launcher with ASM on the class path:
 *     java -cp <asm jars> stubs/JdkMembers.java <folder>
 * It reads the JDK's class files (jrt:/), merges in the members of the small classes below and
 * writes the result into <folder>, which the compile and the run patch java.base with. A class
 * that extends its target gives its fields and methods (not its constructors); a plain class,
 * for a final target, gives them too and casts its `this`. A method that the target already has
 * is replaced, and the target's own stays as name$jdk for the super calls of the new one.
 * Every java.base class that extends OutputStream directly and has no flush() gets an empty
 * one, since the device's OutputStream declares flush() abstract.
 * Given the compiled project classes as a second folder,
 *     java -cp <asm jars> stubs/JdkMembers.java <folder> <folder>
 * it adds to them instead what the JDK's own code calls on them and the device's classes lack.
 */

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class JdkMembers {

	/** Each class of this file and the JDK class it goes into, or the new class it becomes. */
	static final String[][] MERGES = {
		{"FileMembers", "java/io/File"},
		{"FileDescriptorMembers", "java/io/FileDescriptor"},
		{"InputStreamMembers", "java/io/InputStream"},
		{"StringMembers", "java/lang/String"},
		{"SocketMembers", "java/net/Socket"},
		{"SecureInput", "java/net/Socket$SecureInput"},
		{"SecureOutput", "java/net/Socket$SecureOutput"},
	};

	/**
	 * Members that the JDK's own code (its TLS among it) calls on the project's classes, which the
	 * device's lack: merged into the compiled project classes when a second folder is given.
	 */
	static final String[][] PROJECT_MERGES = {
		{"InputStreamReaderMembers", "java/io/InputStreamReader"},
	};

	public static void main(String[] args) throws Exception {
		if (args.length > 1) {
			Path classes = Path.of(args[1]);
			for (String[] m : PROJECT_MERGES) {
				Path file = classes.resolve(m[1] + ".class");
				ClassNode target = read(file);
				merge(target, load(m[0], Map.of(m[0], m[1])));
				write(target, Path.of(args[0]));
			}
			return;
		}
		Path out = Path.of(args[0]);
		FileSystem jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
		Path base = jrt.getPath("modules", "java.base");
		Map<String, String> names = new HashMap<>();
		for (String[] m : MERGES)
			names.put(m[0], m[1]);
		Map<String, ClassNode> classes = new LinkedHashMap<>();
		for (String[] m : MERGES) {
			ClassNode add = load(m[0], names);
			Path jdk = base.resolve(m[1] + ".class");
			if (Files.exists(jdk))
				merge(classes.computeIfAbsent(m[1], n -> read(jdk)), add);
			else
				classes.put(m[1], add);
		}
		List<Path> all;
		try (Stream<Path> files = Files.walk(base)) {
			all = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path p : all) {
			ClassReader r = new ClassReader(Files.readAllBytes(p));
			if (!"java/io/OutputStream".equals(r.getSuperName()))
				continue;
			ClassNode c = classes.containsKey(r.getClassName()) ? classes.get(r.getClassName()) : read(p);
			if (find(c, "flush", "()V") == null) {
				classes.put(c.name, c);
				MethodNode flush = new MethodNode(Opcodes.ACC_PUBLIC, "flush", "()V", null, new String[] {"java/io/IOException"});
				flush.instructions.add(new InsnNode(Opcodes.RETURN));
				flush.maxLocals = 1;
				c.methods.add(flush);
			}
		}
		for (ClassNode c : classes.values())
			write(c, out);
	}

	/** A class of this file, with the names of the classes of this file replaced. */
	static ClassNode load(String name, Map<String, String> names) throws IOException {
		ClassNode c = new ClassNode();
		try (InputStream in = JdkMembers.class.getClassLoader().getResourceAsStream(name + ".class")) {
			new ClassReader(in).accept(new ClassRemapper(c, new SimpleRemapper(names)), 0);
		}
		return c;
	}

	static void write(ClassNode c, Path out) throws IOException {
		ClassWriter w = new ClassWriter(0);
		c.accept(w);
		Path file = out.resolve(c.name + ".class");
		Files.createDirectories(file.getParent());
		Files.write(file, w.toByteArray());
	}

	static ClassNode read(Path p) {
		try {
			ClassNode c = new ClassNode();
			new ClassReader(Files.readAllBytes(p)).accept(c, 0);
			return c;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static MethodNode find(ClassNode c, String name, String desc) {
		for (MethodNode m : c.methods)
			if (m.name.equals(name) && m.desc.equals(desc))
				return m;
		return null;
	}

	static void merge(ClassNode target, ClassNode add) {
		for (FieldNode f : add.fields)
			if (target.fields.stream().noneMatch(g -> g.name.equals(f.name)))
				target.fields.add(f);
		boolean extending = target.name.equals(add.superName);
		for (MethodNode m : add.methods) {
			MethodNode old = find(target, m.name, m.desc);
			// A constructor that the target lacks is added: in a class that extends the target its
			// super(...) call becomes this(...). The no-argument one only lets the class compile.
			if (m.name.equals("<clinit>") || m.name.equals("<init>") && (old != null || extending && m.desc.equals("()V")))
				continue;
			if (old != null)
				old.name += "$jdk";
			target.methods.add(m);
		}
		for (MethodNode m : add.methods)
			for (AbstractInsnNode i : m.instructions) {
				if (i.getOpcode() != Opcodes.INVOKESPECIAL)
					continue;
				MethodInsnNode call = (MethodInsnNode) i;
				if (call.owner.equals(target.name) && find(target, call.name + "$jdk", call.desc) != null)
					call.name += "$jdk";
			}
	}
}

/** The JDK reads its security settings through InputStreamReader(InputStream, Charset). */
class InputStreamReaderMembers extends java.io.InputStreamReader {
	public InputStreamReaderMembers(InputStream in, java.nio.charset.Charset charset) throws java.io.UnsupportedEncodingException {
		super(in, charset.name().replace("UTF-8", "UTF8").replace("ISO-8859-1", "ISO8859_1"));
	}
}

/** The device's File keeps the descriptors of RandomAccessFile; here a descriptor is a FileChannel. */
class FileMembers extends File {
	FileMembers() {
		super("");
	}

	public Object openReadingFD() throws IOException {
		return FileChannel.open(toPath(), StandardOpenOption.READ);
	}

	public Object openRandomFD() throws IOException {
		return FileChannel.open(toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE);
	}

	public void close(Object fd) throws IOException {
		((FileChannel) fd).close();
	}

	public long getOffset(Object fd) throws IOException {
		return ((FileChannel) fd).position();
	}

	public long getLength(Object fd) throws IOException {
		return ((FileChannel) fd).size();
	}

	public void seek(Object fd, long pos) throws IOException {
		((FileChannel) fd).position(pos);
	}

	/** A longer length is written as a zero byte at its end; a shorter one truncates. */
	public void setLength(Object fd, long length) throws IOException {
		FileChannel channel = (FileChannel) fd;
		if (length < channel.size())
			channel.truncate(length);
		else if (length > channel.size())
			channel.write(ByteBuffer.wrap(new byte[1]), length - 1);
	}

	/** Reads until len bytes or the end of the file; -1 when the file ends before any byte. */
	public int readBytes(Object fd, byte[] b, int off, int len) throws IOException {
		int done = 0;
		while (done < len) {
			int n = ((FileChannel) fd).read(ByteBuffer.wrap(b, off + done, len - done));
			if (n < 0)
				return done == 0 ? -1 : done;
			done += n;
		}
		return done;
	}

	public void writeBytes(Object fd, byte[] b, int off, int len) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
		while (buffer.hasRemaining())
			((FileChannel) fd).write(buffer);
	}

	public static void checkBounds(byte[] b, int off, int len) {
		if (off < 0 || len < 0 || off > b.length - len)
			throw new ArrayIndexOutOfBoundsException();
	}
}

/** FileDescriptor(Object) wraps a descriptor of the device's File. */
class FileDescriptorMembers {
	Object channel;

	FileDescriptorMembers(Object fd) {
		channel = fd;
	}
}

/** The device's InputStream has a closed flag that close() sets. */
abstract class InputStreamMembers extends InputStream {
	boolean closed;

	public void close() throws IOException {
		closed = true;
	}
}

class StringMembers {
	public int indexOfChar(char c, int from) {
		return ((String) (Object) this).indexOf(c, from);
	}
}

/**
 * setSecure(true) turns the connection into TLS in place (client mode, the default
 * SSLSocketFactory). The streams that getInputStream and getOutputStream hand out relay to the
 * TLS streams from then on, so a caller keeps the streams it took before.
 */
class SocketMembers extends Socket {
	SSLSocket tls;
	boolean layering;
	InputStream secureInput;
	OutputStream secureOutput;

	public void setSecure(boolean secure) throws SocketException {
		if (!secure || tls != null)
			return;
		try {
			layering = true;
			SSLSocket s = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(this, getInetAddress().getHostAddress(), getPort(), true);
			s.setUseClientMode(true);
			s.startHandshake();
			tls = s;
		} catch (IOException e) {
			throw new SocketException(e.toString());
		} finally {
			layering = false;
		}
	}

	/** While the TLS socket is made it gets the plain streams, which it then reads and writes. */
	public InputStream getInputStream() throws IOException {
		if (layering)
			return super.getInputStream();
		if (secureInput == null)
			secureInput = new SecureInput(this, super.getInputStream());
		return secureInput;
	}

	public OutputStream getOutputStream() throws IOException {
		if (layering)
			return super.getOutputStream();
		if (secureOutput == null)
			secureOutput = new SecureOutput(this, super.getOutputStream());
		return secureOutput;
	}
}

class SecureInput extends InputStream {
	final SocketMembers socket;
	final InputStream plain;

	SecureInput(SocketMembers socket, InputStream plain) {
		this.socket = socket;
		this.plain = plain;
	}

	InputStream now() throws IOException {
		return socket.tls == null ? plain : socket.tls.getInputStream();
	}

	public int read() throws IOException {
		return now().read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return now().read(b, off, len);
	}

	public int available() throws IOException {
		return now().available();
	}

	/** Closes the connection, as the JDK's socket streams do; TLS sends its close_notify first. */
	public void close() throws IOException {
		if (socket.tls == null)
			plain.close();
		else
			socket.tls.close();
	}
}

class SecureOutput extends OutputStream {
	final SocketMembers socket;
	final OutputStream plain;

	SecureOutput(SocketMembers socket, OutputStream plain) {
		this.socket = socket;
		this.plain = plain;
	}

	OutputStream now() throws IOException {
		return socket.tls == null ? plain : socket.tls.getOutputStream();
	}

	public void write(int b) throws IOException {
		now().write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		now().write(b, off, len);
	}

	public void flush() throws IOException {
		now().flush();
	}

	/** Closes the connection, as the JDK's socket streams do; TLS sends its close_notify first. */
	public void close() throws IOException {
		if (socket.tls == null)
			plain.close();
		else
			socket.tls.close();
	}
}
