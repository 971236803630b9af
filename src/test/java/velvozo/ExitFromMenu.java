package velvozo;

/**
 * Run in a process of its own by MainWindowTest: starts the program and clicks File > Exit, which
 * should end the process with status 0 well before this gives up with status 3.
 */
public class ExitFromMenu extends ProgramTest {

    public static void main(String[] args) throws Exception {
        startProgram();
        click("exitMenuItem");
        Thread.sleep(30000);
        System.exit(3);
    }
}
