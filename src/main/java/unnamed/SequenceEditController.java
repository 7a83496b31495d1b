package unnamed;

import java.util.List;

/** What the sequence editor asks of the project: its sequences, new ids, and storing a new or edited sequence. */
public interface SequenceEditController {

    List<Household> getSequences();

    long nextId();

    void addSequence(Household sequence);

    void updateSequence(Household sequence);
}
