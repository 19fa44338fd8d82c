package priratix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Input files the tests write, and the program's static state they reset.
 */
class Fixture {

	/**
	 * Follows the id; see record for the whole header.
	 */
	static final String HEADER = "|gb|X|Homo sapiens:";

	/** Empties the sequences that Request keeps across calls, and makes the tools' scratch folders. */
	static void reset() {
		// Request keeps sequences statically, so without this a test would merge with the reads of
		// earlier ones.
		Request.sequences.clear();
		Request.seqIds.clear();
		for (String tool : new String[]{"gQuad", "bl2seq", "newcpgreport"}) {
			// Paths are relative to the working directory.
			new File("../../tmp/" + tool).mkdirs();
		}
	}

	static String write(File dir, String name, String... lines) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file.getPath();
	}

	/** A FASTA record in the header layout readSequences parses. */
	static String record(String id, String chr, int start, String strand, String seq) {
		// Example: record("r1", "1", 100, "Plus", "ACGT") gives ">r1|gb|X|Homo
		// sapiens:1:100:-----:Plus" then "ACGT".
		return ">" + id + HEADER + chr + ":" + start + ":-----:" + strand + "\n" + seq;
	}

	/** Reads the set, then calculates the kernels, as Main joins them. */
	static Request run(String pathToPos, String... options) {
		Request request = new Request(new CmdLineParser(options));
		request.readEntrySequences(pathToPos, 1);
		request.createFeatureVectors(request.userInput.kernels);
		return request;
	}

	static double[] vect(int seq, int kernel) {
		// Throws NullPointerException if that kernel was not calculated for the sequence.
		return Request.sequences.get(seq).featuresVect.get(kernel).vectFeature;
	}

	/** A genome of the given length made of the background base, with the given plants: 1-based base, text. */
	static char[] genome(int length, char background, Object... plants) {
		char[] bases = new char[length];
		Arrays.fill(bases, background);
		for (int i = 0; i < plants.length; i += 2) {
			String plant = (String) plants[i + 1];
			// Base 1 goes to index 0; a plant running past the end throws.
			plant.getChars(0, plant.length(), bases, (Integer) plants[i] - 1);
		}
		return bases;
	}

	/** Writes "<chromosome>.fa": a header line, then 60-base lines. */
	static void writeGenome(File dir, String chr, char[] bases) throws IOException {
		StringBuilder text = new StringBuilder(">" + chr + " test chromosome\n");
		for (int i = 0; i < bases.length; i += 60) {
			// The last line is shorter when the length is not a multiple of 60.
			text.append(bases, i, Math.min(60, bases.length - i)).append('\n');
		}
		Files.write(new File(dir, chr + ".fa").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
