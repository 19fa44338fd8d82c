/*
 * Tests how Request reads a set from FASTA headers or from FASTA plus BED, and how it writes the
 * dataset files back. Also covers how CmdLineParser splits its options and a whole run of Main.
 * Every test first clears Request's static lists, then writes its inputs into a temporary folder.
 */
package priratix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the sets, writing them back, the command line.
 */
public class ReadingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void reset() {
		Fixture.reset();
	}

	/**
	 * Joins each position as chromosome:start:strand, space-separated in stored order, so the
	 * assertions check both content and order.
	 */
	private static String positions(Sequence seq) {
		StringBuilder text = new StringBuilder();
		for (Position pos : seq.getPositions()) {
			text.append(pos.getChromosome()).append(':').append(pos.getStart()).append(':').append(pos.getStrand()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void fastaHeadersGivePositionsAndIdenticalReadsMerge() throws Exception {
		String longRead = new String(new char[99]).replace('\0', 'A');
		String fasta = Fixture.write(dir.getRoot(), "pos.fa",
				Fixture.record("r1", "1", 60000, "Plus", "UGCAUUAGCAUUAGG"),
				Fixture.record("r2", "X", 500, "Minus", "TGCATTAGCATTAGG"),
				Fixture.record("r3", "2", 7, "Plus", longRead),
				Fixture.record("r4", "2", 9, "Plus", "ACGTACGTACGTA"));
		new Request(new CmdLineParser(new String[]{"-kernels", "0"})).readEntrySequences(fasta, 1);

		// r2 equals r1 once U is read as T, so its position joins r1's. The 99-base read is left
		// out, leaving two sequences.
		assertEquals(2, Request.sequences.size());
		Sequence first = Request.sequences.get(0);
		assertEquals("r1", first.getId());
		assertEquals("TGCATTAGCATTAGG", first.getSequence());
		assertEquals(1, first.getLabel());
		// Positions keep the order in which their records were read.
		assertEquals("1:60000:Plus X:500:Minus", positions(first));
		assertEquals("r4", Request.sequences.get(1).getId());
	}

	@Test
	public void fastaAndBedGivePositionsWithoutMitochondria() throws Exception {
		String fasta = Fixture.write(dir.getRoot(), "neg.fa", ">r1 first read", "ACGUACGUAC", ">r2", "GGGCCCAAAT");
		String bed = Fixture.write(dir.getRoot(), "neg.bed", "chr1\t1000\t1010\tr1\t0\t+", "chr2\t500\t510\tr1\t0\t-",
				"chrM\t5\t15\tr2\t0\t+", "chr3\t7\t17\tr2\t0\t+");
		// The FASTA and BED paths are passed as one comma-joined string.
		new Request(new CmdLineParser(new String[]{"-kernels", "0"})).readEntrySequences(fasta + "," + bed, -1);

		assertEquals(2, Request.sequences.size());
		assertEquals("ACGTACGTAC", Request.sequences.get(0).getSequence());
		assertEquals(-1, Request.sequences.get(0).getLabel());
		// BED starts are kept as given, the chr prefix is dropped, and + and - become Plus and
		// Minus.
		assertEquals("1:1000:Plus 2:500:Minus", positions(Request.sequences.get(0)));
		// r2's chrM line is skipped, leaving only its chromosome 3 position.
		assertEquals("3:7:Plus", positions(Request.sequences.get(1)));
	}

	@Test
	public void datasetFilesWriteOneRecordPerPositionAndReadBack() throws Exception {
		Request request = new Request(new CmdLineParser(new String[]{"-kernels", "0"}));
		request.readEntrySequences(Fixture.write(dir.getRoot(), "pos.fa", Fixture.record("p1", "1", 100, "Plus", "TTTTAAAACC"),
				Fixture.record("p2", "2", 200, "Minus", "TTTTAAAACC")), 1);
		request.readEntrySequences(Fixture.write(dir.getRoot(), "neg.fa", Fixture.record("n1", "3", 300, "Plus", "GGGGCCCCAA")), -1);
		File pos = new File(dir.getRoot(), "out.pos"), neg = new File(dir.getRoot(), "out.neg"), fa = new File(dir.getRoot(), "out.fa");
		request.createFinalDatasetFile(pos.getPath(), neg.getPath(), fa.getPath());

		List<String> posLines = Files.readAllLines(pos.toPath(), StandardCharsets.UTF_8);
		// p2 has the same read as p1, so both positions are written under p1's id, one record per
		// position.
		assertEquals(Arrays.asList(">p1|gb|DQ600936|Homo sapiens:1:100:-----:Plus", "TTTTAAAACC",
				">p1|gb|DQ600936|Homo sapiens:2:200:-----:Minus", "TTTTAAAACC"), posLines);
		assertEquals(Arrays.asList(">n1|gb|DQ600936|Homo sapiens:3:300:-----:Plus", "GGGGCCCCAA"),
				Files.readAllLines(neg.toPath(), StandardCharsets.UTF_8));
		// The FASTA file has one record per sequence, positives before negatives, with only the id
		// in the header.
		assertEquals(Arrays.asList(">p1", "TTTTAAAACC", ">n1", "GGGGCCCCAA"), Files.readAllLines(fa.toPath(), StandardCharsets.UTF_8));

		Fixture.reset();
		// After a reset, reading the written file back gives the same positions, so the header
		// layout round-trips.
		request.readEntrySequences(pos.getPath(), 1);
		assertEquals("1:100:Plus 2:200:Minus", positions(Request.sequences.get(0)));
	}

	@Test
	public void commandLineKeepsKernelOrderAndSplitsLists() {
		CmdLineParser input = new CmdLineParser(new String[]{"-pathToPos", "a.fa,a.bed", "-kernels", "3,0,12",
				"-kmersSelForFreq", "AN,CG", "-pathToChipSeq", "chip/", "-pathToDataset", "p,n,f"});
		assertEquals("a.fa,a.bed", input.pathToPos);
		// Kernel numbers keep the order given and are not sorted.
		assertEquals(Arrays.asList(3, 0, 12), input.kernels);
		assertArrayEquals(new String[]{"AN", "CG"}, input.kmersSelForFreq);
		assertEquals("chip/", input.pathToChipSeq);
		assertArrayEquals(new String[]{"p", "n", "f"}, input.pathToDataset);
	}

	@Test
	public void mainReadsBothSetsCalculatesAndWritesTheDataset() throws Exception {
		String pos = Fixture.write(dir.getRoot(), "pos.fa", Fixture.record("p1", "1", 100, "Plus", "TTTTAAAACA"));
		String neg = Fixture.write(dir.getRoot(), "neg.fa", Fixture.record("n1", "1", 900, "Plus", "GGGGCCCCAG"));
		String out = new File(dir.getRoot(), "out").getPath();
		Main.main(new String[]{"-pathToPos", pos, "-pathToNeg", neg, "-kernels", "0", "-pathToDataset", out + ".pos," + out + ".neg," + out + ".fa"});

		// The negative set is read after the positive one, so its read comes second with label -1.
		assertEquals(-1, Request.sequences.get(1).getLabel());
		assertArrayEquals(new double[]{1, 1}, Fixture.vect(0, 0), 0);
		// GGGGCCCCAG begins with G and has G as its tenth base, so both flags are 0.
		assertArrayEquals(new double[]{0, 0}, Fixture.vect(1, 0), 0);
		// One header line and one read line for the single negative position.
		assertEquals(2, Files.readAllLines(new File(out + ".neg").toPath(), StandardCharsets.UTF_8).size());
	}
}
