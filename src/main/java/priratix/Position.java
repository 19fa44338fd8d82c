package priratix;

/**
 * A position of a sequence on the genome: chromosome, strand and 1-based start.
 */

public class Position {

	private String chromosome;
	private String strand;
	/**
	 * 1-based, as read from the input headers.
	 */
	private int start;

	public Position(String chromosome, String strand, int start) {
		this.chromosome = chromosome;
		// Kept as given; the tests use "Plus" and "Minus".
		this.strand = strand;
		this.start = start;
	}

	public String getChromosome() {
		return chromosome;
	}

	public String getStrand() {
		return strand;
	}

	public int getStart() {
		return start;
	}

}
