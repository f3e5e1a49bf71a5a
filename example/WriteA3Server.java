import java.io.File;

import jakarta.xml.bind.JAXBContext;

import org.ow2.petals.topology.generated.Topology;
import org.ow2.petals.topology.joram.JoramWriter;

/**
 * Reads the topology file named by the first argument and writes its a3servers configuration to
 * the file named by the second.
 */
public final class WriteA3Server {

	public static void main(String[] args) throws Exception {
		Topology topology = (Topology) JAXBContext.newInstance(Topology.class)
				.createUnmarshaller().unmarshal(new File(args[0]));
		new JoramWriter(topology).writeA3Server(args[1]);
	}
}
