package radio.tunisie.fm.web;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Base of the job tests: each test runs in a new app process on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public abstract class AppTest {

    @Before
    public void newProcess() throws Exception {
        App.newProcess();
    }

    @After
    public void endProcess() throws Exception {
        App.endProcess();
    }
}
