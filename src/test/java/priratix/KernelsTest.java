/*
 * Checks the kernels that need only the reads or small tables. Each test writes a FASTA set, and
 * any table, into a temporary folder. It then runs one kernel through Fixture.run and compares the
 * vector with values traced by hand.
 */
package priratix;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The kernels that need no genome.
 */
public class KernelsTest {

	/**
	 * The distance expected where a position has no neighbour, as kernel 3's matrix shows.
	 */
	private static final double MAX = Integer.MAX_VALUE;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void reset() {
		// Request.sequences is static, so without this a read from an earlier test would sit at
		// index 0.
		Fixture.reset();
	}

	private String fasta(String... records) throws Exception {
		return Fixture.write(dir.getRoot(), "pos.fa", records);
	}

	@Test
	public void kernel0FlagsFirstUAndTenthA() throws Exception {
		// r1 begins with T and has A as its tenth base; r2 begins with A, so only its A flag is
		// set, and its eleventh base plays no part.
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", "TCCCCCCCCA"), Fixture.record("r2", "1", 200, "Plus", "ACCCCCCCCAT")),
				"-kernels", "0");
		assertArrayEquals(new double[]{1, 1}, Fixture.vect(0, 0), 0);
		assertArrayEquals(new double[]{0, 1}, Fixture.vect(1, 0), 0);
	}

	@Test
	public void kernel1CountsOverlappingHitsOfEveryExpansionOfN() throws Exception {
		// AN: AA twice, AC twice; CG twice; over 10 bases
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", "AACGTACGAA")), "-kernels", "1", "-kmersSelForFreq", "AN,CG,AAA");
		// AAA never occurs, so its entry is 0, while the AA and AC hits of AN add into one entry.
		assertArrayEquals(new double[]{0.4, 0.2, 0}, Fixture.vect(0, 1), 1e-12);
	}

	@Test
	public void kernel12PutsKmerFrequenciesBetweenTheUAndAFlags() throws Exception {
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", "AACGTACGAA")), "-kernels", "12", "-kmersSelForFreq", "AN,CG");
		// The U flag is 0 since the read begins with A, then come kernel 1's AN and CG
		// frequencies, then the A flag for the tenth base A.
		assertArrayEquals(new double[]{0, 0.4, 0.2, 1}, Fixture.vect(0, 12), 1e-12);
	}

	@Test
	public void kernel11GivesTheFirstPositionOverTheLength() throws Exception {
		// CG first at base 3; GN first as GT at base 4; TT absent
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", "AACGTACGAA")), "-kernels", "11", "-kmersSelForPos", "CG,GN,TT");
		// Each first position is 1-based and divided by the 10-base length, and an absent k-mer
		// gives 0.
		assertArrayEquals(new double[]{0.3, 0.4, 0}, Fixture.vect(0, 11), 1e-12);
	}

	@Test
	public void kernel13GivesTheUFlagThenThePirPredKmerFrequencies() throws Exception {
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", "TCGCGTAAAA")), "-kernels", "13");
		double[] expected = new double[33];
		expected[0] = 1;
		// CGCG, CGTA, GCGTA, CGCGT and TCGCG, at their place in the list after the flag
		for (int i : new int[]{1, 2, 14, 23, 31}) {
			// Each of the five k-mers occurs once in the 10-base read, so each is 1/10.
			expected[i] = 0.1;
		}
		assertArrayEquals(expected, Fixture.vect(0, 13), 1e-12);
	}

	@Test
	public void kernel2TakesTheNearestReferenceOverChromosomesAndSkipsOverlaps() throws Exception {
		// The chromosome 3 row has no read on its chromosome and does not count. Each column keeps
		// the smaller distance over the read's two chromosomes: column 2 takes 5 from chromosome 2
		// over 991 from chromosome 1.
		String table = Fixture.write(dir.getRoot(), "centTelo.txt", "1\t100\t5000\t2000\t3000", "2\t10\t3000\t2990\t2996", "3\t1\t2\t3\t4");
		Fixture.run(fasta(Fixture.record("r1", "1", 1000, "Plus", "ACGTACGTAC"), Fixture.record("r1", "2", 2995, "Plus", "ACGTACGTAC")),
				"-kernels", "2", "-pathToCentTelo", table);
		// chromosome 1 gives 900, 5000 - 1009, 2000 - 1009, 3000 - 1009; chromosome 2 gives 2985,
		// an overlap, 5 and an overlap
		assertArrayEquals(new double[]{900, 3991, 5, 1991}, Fixture.vect(0, 2), 0);
	}

	@Test
	public void kernel3BuildsTheDistanceMatrixOfTheNearestPositions() throws Exception {
		// a and its four plus-strand neighbours give a 5-by-5 matrix of start differences in
		// position order, and f on the minus strand stays out of it.
		Fixture.run(fasta(Fixture.record("a", "1", 1000, "Plus", "AAAAAAAAAA"), Fixture.record("b", "1", 1100, "Plus", "CCCCCCCCCC"),
				Fixture.record("c", "1", 1300, "Plus", "GGGGGGGGGG"), Fixture.record("d", "1", 1600, "Plus", "TTTTTTTTTT"),
				Fixture.record("e", "1", 2000, "Plus", "ACACACACAC"), Fixture.record("f", "1", 1050, "Minus", "AGAGAGAGAG")), "-kernels", "3");
		assertArrayEquals(new double[]{0, 100, 300, 600, 1000, 100, 0, 200, 500, 900, 300, 200, 0, 300, 700, 600, 500, 300, 0, 400,
				1000, 900, 700, 400, 0}, Fixture.vect(0, 3), 0);
		// alone on its strand: no neighbour, so every distance but the diagonal is the maximum
		double[] alone = new double[25];
		Arrays.fill(alone, MAX);
		// Steps of 6 land on the diagonal of the row-major 5-by-5 matrix, at indices 0, 6, 12, 18
		// and 24.
		for (int i = 0; i < 25; i += 6) {
			alone[i] = 0;
		}
		assertArrayEquals(alone, Fixture.vect(5, 3), 0);
	}

	@Test
	public void kernel4CountsTransposonsHoldingTheReadOrItsReverseComplement() throws Exception {
		String read = "TTAGGCATCA", revCompl = "TGATGCCTAA", pad = "GGGGGGGGGGGGGGGGGGGGGGGGGGGGGG";
		// Of the records holding the read, only t1 and t6 are expected to count; t2 and t6 hold
		// the reverse complement.
		String transposons = Fixture.write(dir.getRoot(), "te.fa", ">t1", pad + read, ">t2", pad.substring(10), revCompl + pad.substring(20),
				">t3 (CA)n", pad + read, ">t4 GC-rich", pad + read, ">t5 too short", read + read + read, ">t6", read + pad + revCompl,
				">t7 copy of t1", pad + read);
		Fixture.run(fasta(Fixture.record("r1", "1", 100, "Plus", read)), "-kernels", "4", "-pathToTransposons", transposons);
		assertArrayEquals(new double[]{2, 2}, Fixture.vect(0, 4), 0);
	}

	@Test
	public void kernel10GivesTheDistanceToTheNearestMarkOnEitherSide() throws Exception {
		String prefix = dir.getRoot().getPath() + "/";
		Fixture.write(dir.getRoot(), "H3K9me3.bed", "chr1\t1589\t1611", "chr1\t1389\t1411", "chr2\t5\t27", "chrUn_gl000220\t1490\t1512");
		Fixture.write(dir.getRoot(), "H3K27me3.bed", "chr1\t1989\t2011");
		// The H3K9me3 marks at 1600 and 1400 lie 96 and 104 from the middle, so 96 is kept. The
		// chrUn mark 3 away is on another chromosome, and the H3K27me3 mark at 2000 gives 496.
		Fixture.run(fasta(Fixture.record("r1", "1", 1500, "Plus", "ACGTACGTAC")), "-kernels", "10", "-pathToChipSeq", prefix);
		// the read's middle is 1500 + 10 / 2 - 1 = 1504; marks stand at their start + 11
		assertArrayEquals(new double[]{96, 496}, Fixture.vect(0, 10), 0);
	}
}
