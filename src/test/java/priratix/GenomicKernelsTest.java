package priratix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The kernels that read the genome windows around each position. The genomes are N but for what
 * each test plants, so the outside tools find only that.
 */
public class GenomicKernelsTest {

	/** A read at base 40001 has its 40000-base windows inside an 81000-base chromosome. */
	private static final int POS = 40001;
	private static final int LENGTH = 81000;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void reset() {
		Fixture.reset();
	}

	/** Writes chromosome 1, then runs the kernel on one read at POS on the plus strand. */
	private double[] kernelOnPlantedGenome(int kernel, Object... plants) throws Exception {
		// Outside the plants the chromosome is all N.
		Fixture.writeGenome(dir.getRoot(), "1", Fixture.genome(LENGTH, 'N', plants));
		// One ten-base read, so the window is read from a single position.
		Fixture.run(Fixture.write(dir.getRoot(), "pos.fa", Fixture.record("r1", "1", POS, "Plus", "TACGTACGTA")),
				"-kernels", String.valueOf(kernel), "-pathToGenome", dir.getRoot().getPath());
		return Fixture.vect(0, kernel);
	}

	@Test
	public void genomeWindowsHoldTheFileBasesNearTheStartAndFromALineStart() throws Exception {
		char[] bases = new char[LENGTH];
		// A fixed seed keeps the random genome the same on every run.
		Random random = new Random(7);
		for (int i = 0; i < LENGTH; i++) {
			bases[i] = "ACGT".charAt(random.nextInt(4));
		}
		Fixture.writeGenome(dir.getRoot(), "1", bases);
		// Both chromosomes share the bases, so one array gives every expected window.
		Fixture.writeGenome(dir.getRoot(), "2", bases);
		// chromosome 1's window is clamped at its start; chromosome 2's starts at base 60
		Fixture.run(Fixture.write(dir.getRoot(), "pos.fa", Fixture.record("r1", "1", 1000, "Plus", "TACGTACGTA"),
				Fixture.record("r2", "2", 40060, "Plus", "GACGTACGTA")), "-kernels", "5", "-pathToGenome", dir.getRoot().getPath());

		// Bounds are 1-based and inclusive: 1 to 200 is indexes 0 to 199.
		assertEquals(new String(bases, 0, 200), FeatureGenomic.getTargetGenomePartByPos(new Position("1", "Plus", 1000), 1, 200));
		// 60 to 259 is the 200 bases from index 59.
		assertEquals(new String(bases, 59, 200), FeatureGenomic.getTargetGenomePartByPos(new Position("2", "Plus", 40060), 60, 259));
		// 80001 to 80100 is the last 1000th to 901st bases before the end of the 81000.
		assertEquals(new String(bases, 80000, 100), FeatureGenomic.getTargetGenomePartByPos(new Position("2", "Plus", 40060), 80001, 80100));
	}

	@Test
	public void kernel5ScoresTheNearestUpstreamMotifByFourToItsLengthOverItsDistance() throws Exception {
		// plus strand: the upstream window is bases 1 to 40001, and a motif at base 38966 ends
		// 1024 bases before its end; the shorter motif further away is not taken
		assertArrayEquals(new double[]{11, 1024, 4096}, kernelOnPlantedGenome(5, 38966, "TGGCAGTTGGT", 30000, "GGCAGTTGG"), 1e-9);

		// minus strand: the window is bases 40011 to 80011 read backwards on the complement, and the
		// motif's reverse complement at base 42060 ends 2048 bases before the read
		Fixture.reset();
		// ACCAACTGCCA is the reverse complement of the motif planted in the plus-strand case.
		Fixture.writeGenome(dir.getRoot(), "1", Fixture.genome(LENGTH, 'N', 42060, "ACCAACTGCCA"));
		Fixture.run(Fixture.write(dir.getRoot(), "neg.fa", Fixture.record("r1", "1", POS, "Minus", "TACGTACGTA")),
				"-kernels", "5", "-pathToGenome", dir.getRoot().getPath());
		// 4^11 = 4194304; over 2048 this gives 2048, and over 1024 it gives the 4096 of the plus
		// case.
		assertArrayEquals(new double[]{11, 2048, 2048}, Fixture.vect(0, 5), 1e-9);
	}

	@Test
	public void kernel6FindsAStretchFollowedByItsComplement() throws Exception {
		String stretch = "ATGCGTACCTTAGGCATCGATTGCAGGTCAATCGGATCCTAGCATGACTGA";
		String complement = FeatureGenomic.getComplSeq(stretch);
		// two alignments of the 51 bases, each at 100 % identity
		assertArrayEquals(new double[]{51, 2}, kernelOnPlantedGenome(6, 10000, stretch, 20000, complement), 1e-9);
	}

	@Test
	public void kernel7CountsMaskedBasesAroundTheBestClusterPosition() throws Exception {
		// The 7 N near 100000 fall in its window; the 20 near 41000 lie about 59000 bases from it.
		Fixture.writeGenome(dir.getRoot(), "1", Fixture.genome(141000, 'A', 100050, "NNNNNNN", 41050, "NNNNNNNNNNNNNNNNNNNN"));
		// the read at 100000 has four neighbours 100 to 400 bases away, the one at 41000 none near
		Fixture.run(Fixture.write(dir.getRoot(), "pos.fa", Fixture.record("r1", "1", 100000, "Plus", "TACGTACGTA"),
				Fixture.record("r1", "1", 41000, "Plus", "TACGTACGTA"), Fixture.record("b", "1", 100100, "Plus", "CCCCCCCCCC"),
				Fixture.record("c", "1", 100200, "Plus", "GGGGGGGGGG"), Fixture.record("d", "1", 100300, "Plus", "TTTTTTTTTT"),
				Fixture.record("e", "1", 100400, "Plus", "ACACACACAC")), "-kernels", "3,7", "-pathToGenome", dir.getRoot().getPath());
		// Kernel 3 comes first in the list, so the cluster positions exist when kernel 7 runs;
		// both r1 reads are identical and merge into one sequence with two positions.
		assertArrayEquals(new double[]{7}, Fixture.vect(0, 7), 0);
	}

	@Test
	public void kernel8MeasuresTheNearestQuadruplexOnEachStrand() throws Exception {
		// the window starts at base 1: a G motif at index 39900 ends 85 bases before the middle,
		// a C motif starts 100 after it
		assertArrayEquals(new double[]{85, 100, 1, 1, 30},
				kernelOnPlantedGenome(8, 39901, "GGGAGGGAGGGAGGG", 40101, "CCCTCCCTCCCTCCC"), 1e-9);
	}

	@Test
	public void kernel9ReportsTheUpstreamCpGIsland() throws Exception {
		// 100 repeats of CG, 200 bases.
		String island = new String(new char[100]).replace("\0", "CG");
		// the 20000-base upstream window starts at base 20001: the island ends at its 5200th base,
		// and the one at base 5001 lies outside it
		double[] vect = kernelOnPlantedGenome(9, 25001, island, 5001, island);
		// 25200 - 20001 + 1 = 5200, so the island ends 14800 bases before the window's end.
		assertEquals(20000 - 5200, vect[0], 0);
		assertEquals(1, vect[1], 0);
		// 100 CpG, 100 C and 100 G in an island of the reported size
		assertEquals(vect[3] * 100 / (100 * 100), vect[2], 0.02);
		assertEquals(200, vect[4], 0);

		// a genomic feature built in between keeps its own window
		FeatureCpG cpg = new FeatureCpG(Request.sequences.get(0));
		new FeatureGQuad(Request.sequences.get(0));
		cpg.calculateFeatureVect();
		assertArrayEquals(vect, cpg.vectFeature, 0);
	}

	@Test
	public void kernel14ComparesThePairingOfTheCentralWindowWithItsFlanks() throws Exception {
		// windows from base 39871: a 6-pair hairpin in the first window alone, a 3-pair one in the
		// central and the shifted windows
		double[] vect = kernelOnPlantedGenome(14, 39876, "GGGGGGAAAACCCCCC", 40076, "GGGAAAACCC");
		assertArrayEquals(new double[]{1200.0 / 201, 600.0 / 201, 600.0 / 201, -2, 0.5}, vect, 1e-9);
	}
}
