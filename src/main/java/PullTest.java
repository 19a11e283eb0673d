/*
 * Deletes a local directory, clones a remote repository into it, reopens that clone through a
 * repository builder and pulls from it with a 30-second timeout. It then prints whether the pull
 * succeeded. The remote URL comes from the "remote.url" system property, with a built-in default.
 * main does the setup and calls the static pull helper.
 */
import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullCommand;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.TransportException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TextProgressMonitor;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FileUtils;

public class PullTest {

    private Git git;
    private static String localRepo = "/home/exampleuser/RepoTest/";
    private static final String REMOTE_URL = System.getProperty("remote.url", "https://github.com/example-user/sample-repo");

    /**
     * Returns JGit's PullResult and lets any GitAPIException from the fetch or merge reach the
     * caller.
     */
    public static PullResult pull(Git git, int timeout) throws GitAPIException {
        PullCommand pull = git.pull();

        // A value such as 30 is passed on as seconds, while any negative value skips setTimeout
        // and leaves the command's default in place.
        if (timeout >= 0) {
            pull.setTimeout(timeout);
        }

        pull.setProgressMonitor(new TextProgressMonitor());
        return pull.call();
    }

    public static void main(String[] args)
            throws IOException, InvalidRemoteException, TransportException, GitAPIException {
        // prepare a new folder
        File localPath = new File(localRepo);
        // RECURSIVE removes a non-empty folder and SKIP_MISSING avoids an error on the first run,
        // so the clone below starts from an empty directory.
        FileUtils.delete(localPath, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);

        // then clone
        System.out.println("Cloning from " + REMOTE_URL + " to " + localPath);
        Git.cloneRepository().setURI(REMOTE_URL).setDirectory(localPath).call();

        // now open the repo
        FileRepositoryBuilder builder = new FileRepositoryBuilder();
        // The Git object returned by the clone is not kept, so the clone's .git folder is opened
        // again here as a Repository.
        Repository repository = builder.setGitDir(new File(localPath, ".git"))
                .readEnvironment()
                .findGitDir()
                .build();

        System.out.println("Having repository: " + repository.getDirectory());

        // then pull
        System.out.println("Pull successful: " + pull(new Git(repository), 30).isSuccessful());

        // The repository is closed after the pull so that its file handles are released.
        repository.close();
    }
}
