/*
 * Collects parse and link errors for a parsing run, grouped first by file and then by line number.
 * Callers name the current file through setElement, setInfoboxDefinition or setFile, which store
 * it in a per-thread context; the context-based add methods then find or create that file's
 * FileErrors bucket through getFileErrors and cache it on the context until the file changes. Each
 * bucket with a file is held both in a sorted map used for reporting and in a hash map used for
 * lookup. Errors of type PARSER_ERROR also raise the shared counter from ErrorsProperty, and
 * getExceptionResults flattens all buckets into one list with a header entry per file.
 */
package org.garmevio.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.main.Configuration;
import org.garmevio.main.props.ErrorsProperty;
import org.garmevio.main.props.Properties;
import org.garmevio.model.RootElement;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.globals.InfoboxDefinition;
import org.garmevio.model.globals.RootDirectory;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;
import org.mdiutil.xml.ResolverSAXHandler.InformationResult;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Handles all parsing errors and stores them per file. This class is a Singleton!
 * The current parsing context (file, root, file type) is kept per thread.
 */
public class ParserErrors {
    /**
     * Error kinds passed to the add methods; only PARSER_ERROR raises the errorsProp counter, so
     * LINK_ERROR entries are stored but not counted.
     */
    public static final short PARSER_ERROR = 0;
    public static final short LINK_ERROR = 1;
    /**
     * File type labels stored on the buckets created for articles and infobox definitions.
     */
    public static final String ARTICLE_TYPE = "Article";
    public static final String INFOBOX_TYPE = "InfoboxDefinition";
    
    private static ParserErrors perrors = null;
    
    /**
     * Buckets sorted by File, so the EMPTY_FILE key, whose path is empty, sorts before every named
     * file; this is the map getErrors and getExceptionResults report from.
     */
    private final SortedMap<File, FileErrors> errors = new ConcurrentSkipListMap<>();
    /**
     * Static, so the context belongs to the thread and not to the instance; each thread sees only
     * its own file, root and cached bucket.
     */
    private static ParserContextThreadLocal PARSER_CONTEXT = new ParserContextThreadLocal();
    /**
     * Key for the single bucket that collects errors reported while no file is known; it is never
     * put into fileMap.
     */
    private final static File EMPTY_FILE = new File("");
    /**
     * While false, every addWarning overload discards its input.
     */
    private boolean showWarnings = false;
    
    /**
     * Lookup of buckets by file; holds the same buckets as errors except the EMPTY_FILE one.
     */
    private Map<File, FileErrors> fileMap = new ConcurrentHashMap<>();
    private ErrorsProperty errorsProp;
    
    /**
     * Private - singleton pattern!
     */
    private ParserErrors() {
        // The error counter is fetched once here, so reset does not replace it.
        errorsProp = Properties.getInstance().getErrors();
    }
    
    /**
     * get instance of singleton
     * @return singleton instance
     */
    public static ParserErrors getInstance() {
        // Created lazily on the first call.
        if (perrors == null) {
            perrors = new ParserErrors();
        }
        return perrors;
    }
    
    /**
     * reset the parser errors object
     */
    public void reset() {
        fileMap.clear();
        errors.clear();
        // The cleared bucket cached for this thread is resolved again on the next error.
        PARSER_CONTEXT.get().fileErrors = null;
        // Reloads the warning flag from Configuration, replacing any value given earlier through
        // setShowWarnings.
        showWarnings = Configuration.getInstance().isShowingWarnings();
    }
    
    /**
     * sets warnings should be printed
     * @param showWarnings show warnings
     */
    public void setShowWarnings(boolean showWarnings) {
        this.showWarnings = showWarnings;
    }
    
    public boolean isShowingWarnings() {
        return showWarnings;
    }
    
    /**
     * return sorted map of file errors!
     *
     * @return map of file errors
     */
    public SortedMap<File, FileErrors> getErrors() {
        // Returns the live map, so later additions show through it.
        return errors;
    }
    
    public boolean isEmpty() {
        return errors.isEmpty();
    }
    
    /**
     * returns a list of all exceptions (ExceptionResult and
     * InformationResult) (according to all FileErrors)
     *
     * @return list of Exceptions (may be ExceptionResult or
     * InformationResult)
     */
    public List<ExceptionResult> getExceptionResults() {
        // For two files with two errors each, the result has six entries: a header, two errors, a
        // header, two errors, following the sorted file order.
        List<ExceptionResult> results = new ArrayList<>();
        InformationResult info;
        Iterator<FileErrors> it = errors.values().iterator();
        while (it.hasNext()) {
            FileErrors _fileErrors = it.next();
            // The no-file bucket has a null file and therefore gets no header entry, only its
            // errors.
            if (_fileErrors.getFile() != null) {
                info = createInfo(_fileErrors);
                results.add(info);
            }
            Iterator<ExceptionResult> resultIt = _fileErrors.getExceptions().iterator();
            while (resultIt.hasNext()) {
                ExceptionResult result = resultIt.next();
                results.add(result);
            }
        }
        return results;
    }
    
    public void setInfoboxDefinition(InfoboxDefinition infoboxDef) {
        File file = infoboxDef.getInputFile();
        String fileType = INFOBOX_TYPE;
        // The root from the previous element stays on this thread's context and is given to any
        // bucket created for this file.
        ParserContext context = PARSER_CONTEXT.get();
        
        context.file = file;
        
        // no root is set for an InfoboxDefinition
        context.fileType = fileType;
        // Dropping the cached bucket makes the next context-based add resolve the bucket for the
        // new file.
        context.fileErrors = null;
    }
    
    public void setElement(XMLRootElement element) {
        File file = element.getInputFile();
        RootDirectory root = element.getRoot();
        String fileType = ARTICLE_TYPE;
        ParserContext context = PARSER_CONTEXT.get();
        
        context.file = file;
        context.root = root;
        context.fileType = fileType;
        context.fileErrors = null;
    }
    
    public boolean hasRoot() {
        ParserContext context = PARSER_CONTEXT.get();
        return context.root != null;
    }
    
    /**
     * False when the thread has no root or the element is a fallback; true for a null element or
     * one without a root; otherwise true only if the element's root equals the thread's root.
     */
    public boolean hasRoot(RootElement element) {
        ParserContext context = PARSER_CONTEXT.get();
        if (context.root == null) {
            return false;
        }
        if (element == null)
            return true;
        if (element.isFallback())
            return false;
        if (element.hasRoot()) {
            return context.root.equals(element.getRoot());
        }
        return true;
    }
    
    /**
     * sets the current file and file type for this thread
     *
     * @param file the file
     * @param type the file type
     */
    public void setFile(File file, String type) {
        ParserContext context = PARSER_CONTEXT.get();
        context.file = file;
        context.fileType = type;
        context.fileErrors = null;
    }
    
    /**
     * Does not clear the cached bucket, so a bucket already resolved keeps its old root; only
     * buckets created afterwards take this one.
     */
    public void setRoot(RootDirectory root) {
        ParserContext context = PARSER_CONTEXT.get();
        context.root = root;
    }
    
    public File getFile() {
        ParserContext context = PARSER_CONTEXT.get();
        return context.file;
    }
    
    public String getFileType() {
        ParserContext context = PARSER_CONTEXT.get();
        return context.fileType;
    }
    
    public synchronized void addInfo(String message) {
        // Infos are filed under line -1 and never touch the error counter.
        FileErrors _errors = getFileErrors();
        if (_errors != null) {
            _errors.addInfo(message);
        }
    }
    
    /**
     * Shown warnings are stored as errors of the given type, so a shown PARSER_ERROR warning is
     * counted like an error.
     */
    public synchronized void addWarning(SAXParseException ex, short type) {
        if (showWarnings)
            addError(ex, type);
    }
    
    public synchronized void addError(SAXParseException ex, short type) {
        FileErrors _errors = getFileErrors();
        if (_errors != null) {
            _errors.addError(ex);
            if (type == PARSER_ERROR)
                errorsProp.increment();
        }
    }
    
    public synchronized void addWarning(SAXParseException ex) {
        addWarning(ex, PARSER_ERROR);
    }
    
    public synchronized void addError(SAXParseException ex) {
        addError(ex, PARSER_ERROR);
    }
    
    public synchronized void addError(SAXParseException ex, File file, String fileType) {
        addError(ex, file, fileType, PARSER_ERROR);
    }
    
    public synchronized void addError(String message, File file, String fileType) {
        addError(message, file, fileType, PARSER_ERROR);
    }
    
    /**
     * Besides filing the message under the given file, this points the thread's cached bucket at
     * that file, so later context-based adds go there until setFile or setElement is called, while
     * context.file is left unchanged.
     */
    public synchronized void addError(String message, File file, String fileType, short type) {
        ParserContext context = PARSER_CONTEXT.get();
        FileErrors _fileErrors;
        // A null file has no fileMap entry. Its errors go to the one bucket under EMPTY_FILE.
        if (file == null) {
            _fileErrors = this.errors.computeIfAbsent(EMPTY_FILE, k -> new FileErrors());
            context.fileErrors = _fileErrors;
            context.fileErrors.addError(message);
        } else if (!fileMap.containsKey(file)) {
            // A new bucket takes the thread's current root, whatever file is passed in.
            _fileErrors = new FileErrors(file, context.root, fileType);
            context.fileErrors = _fileErrors;
            this.errors.put(file, context.fileErrors);
            fileMap.put(file, context.fileErrors);
            context.fileErrors.addError(message);
        } else {
            _fileErrors = fileMap.get(file);
            context.fileErrors = _fileErrors;
            context.fileErrors.addError(message);
        }
        if (type == PARSER_ERROR)
            errorsProp.increment();
    }
    
    /**
     * Same lookup as the message overload, but the bucket files the exception under its own line
     * number.
     */
    public synchronized void addError(SAXParseException ex, File file, String fileType, short type) {
        ParserContext context = PARSER_CONTEXT.get();
        FileErrors _fileErrors;
        if (file == null) {
            _fileErrors = this.errors.computeIfAbsent(EMPTY_FILE, k -> new FileErrors());
            context.fileErrors = _fileErrors;
            context.fileErrors.addError(ex);
        } else if (!fileMap.containsKey(file)) {
            _fileErrors = new FileErrors(file, context.root, fileType);
            context.fileErrors = _fileErrors;
            this.errors.put(file, context.fileErrors);
            fileMap.put(file, context.fileErrors);
            context.fileErrors.addError(ex);
        } else {
            _fileErrors = fileMap.get(file);
            context.fileErrors = _fileErrors;
            context.fileErrors.addError(ex);
        }
        if (type == PARSER_ERROR)
            errorsProp.increment();
    }
    
    /**
     * Resolves the bucket in order: the cached one, the no-file bucket when no file is set, a new
     * bucket registered in both maps, or the existing bucket from fileMap; it always returns a
     * bucket.
     */
    private synchronized FileErrors getFileErrors() {
        ParserContext context = PARSER_CONTEXT.get();
        
        if (context.fileErrors == null) {
            if (context.file == null) {
                context.fileErrors = this.errors.computeIfAbsent(EMPTY_FILE, k -> new FileErrors());
            } else if (!fileMap.containsKey(context.file)) {
                context.fileErrors = new FileErrors(context.file, context.root, context.fileType);
                this.errors.put(context.file, context.fileErrors);
                fileMap.put(context.file, context.fileErrors);
            } else {
                context.fileErrors = fileMap.get(context.file);
            }
        }
        return context.fileErrors;
    }
    
    public synchronized void addError(String message) {
        addError(message, PARSER_ERROR);
    }
    
    public synchronized void addWarning(String message) {
        // Shown string warnings are always counted as parser errors.
        if (showWarnings)
            addError(message, PARSER_ERROR);
    }
    
    public synchronized void addError(String message, short type) {
        // Line -1 marks a message without a line; it is grouped with other line-less entries.
        addError(-1, message, type);
    }
    
    public synchronized void addWarning(int lineNumber, String message, short type) {
        if (showWarnings)
            addError(lineNumber, message, type);
    }
    
    public synchronized void addError(int lineNumber, String message, short type) {
        FileErrors fileErrors = getFileErrors();
        fileErrors.addError(lineNumber, message);
        if (type == PARSER_ERROR)
            errorsProp.increment();
    }
    
    public synchronized void addWarning(ExceptionResult warning) {
        if (showWarnings)
            addError(warning, PARSER_ERROR);
    }
    
    public synchronized void addError(ExceptionResult error) {
        addError(error, PARSER_ERROR);
    }
    
    public synchronized void addError(ExceptionResult error, short type) {
        FileErrors fileErrors = getFileErrors();
        fileErrors.addError(error);
        if (type == PARSER_ERROR)
            errorsProp.increment();
    }
    
    /**
     * Every element in the list is counted, with no type check.
     */
    public synchronized void addAll(List<ExceptionResult> errorsList) {
        FileErrors fileErrors = getFileErrors();
        fileErrors.addAll(errorsList);
        errorsProp.increment(errorsList.size());
    }
    
    private ExceptionResult createError(String message) {
        // With a null locator the exception reports line -1, which matches the key
        // addError(String) uses.
        SAXParseException saxException = new SAXParseException(message, null);
        return new ExceptionResult(saxException, 2);
    }
    
    private ExceptionResult createError(int lineNumber, String message) {
        // The locator carries the given line so the exception's line agrees with the key it is
        // filed under.
        LocatorImpl locator = new LocatorImpl();
        locator.setLineNumber(lineNumber);
        
        SAXParseException saxException = new SAXParseException(message, locator);
        return new ExceptionResult(saxException, 2);
    }
    
    private ExceptionResult createError(SAXParseException exception) {
        return new ExceptionResult(exception, 2);
    }
    
    private InformationResult createInfo(FileErrors fileErrors) {
        // For a bucket whose path is docs/a.xml the header reads "docs/a.xml parsing Errors:".
        String message = fileErrors.getFilePath() + " parsing Errors:";
        return createInfo(fileErrors, message);
    }
    
    private InformationResult createInfo(FileErrors fileErrors, String message) {
        InformationResult ex = new InformationResult(message);
        // The bucket is attached so a consumer of the header can reach its file, path and type.
        ex.setAdditionalProperties(fileErrors);
        return ex;
    }
    
    /**
     * container of file errors, grouped by line number
     */
    public class FileErrors implements Comparable<FileErrors> {
        
        /**
         * The file is null only for the no-file bucket; relativePath is set only by the
         * constructors that take a path.
         */
        private File file = null;
        private RootDirectory root = null;
        private String relativePath = null;
        private String fileType = null;
        /**
         * Maps a line number to the entries reported on it, with -1 for entries without a line.
         */
        private final Map<Integer, List<ExceptionResult>> exceptions = new ConcurrentHashMap<>();
        
        private FileErrors(File file, RootDirectory root, String fileType) {
            this();
            this.file = file;
            this.root = root;
            this.fileType = fileType;
        }
        
        private FileErrors(String relpath) {
            this();
            relativePath = relpath;
        }
        
        private FileErrors(File file, String relpath, String fileType) {
            this();
            this.file = file;
            relativePath = relpath;
            this.fileType = fileType;
        }
        
        private FileErrors() {}
        
        public String getFileType() {
            return fileType;
        }
        
        public File getFile() {
            return file;
        }
        
        /**
         * A set relativePath wins, then the path from the root, then the bare file name; a file
         * /work/docs/a.xml with no root and no relativePath yields a.xml.
         */
        public String getFilePath() {
            if (relativePath != null) {
                return relativePath;
            } else if (root != null) {
                return root.getPath(file);
            } else {
                return file.getName();
            }
        }
        
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 97 * hash + Objects.hashCode(this.file);
            return hash;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final FileErrors other = (FileErrors) obj;
            if (!Objects.equals(this.file, other.file)) {
                return false;
            }
            return true;
        }
        
        @Override
        public int compareTo(FileErrors fe) {
            if (this.file != null && fe.file == null) {
                return 1;
            } else if (fe.file != null && this.file == null) {
                return -1;
            } else if (fe.file == null && this.file == null) {
                return 0;
            } else {
                return this.file.compareTo(fe.file);
            }
        }
        
        public List<ExceptionResult> getExceptions() {
            List<ExceptionResult> list = new ArrayList<>();
            // Groups come out in the hash map's iteration order, which is not guaranteed to follow
            // line numbers; entries within one line keep their insertion order.
            Iterator<Map.Entry<Integer, List<ExceptionResult>>> it = exceptions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, List<ExceptionResult>> entry = it.next();
                List<ExceptionResult> entryList = entry.getValue();
                list.addAll(entryList);
            }
            return list;
        }
        
        /**
         * Synchronized on the bucket, so the check and the creation of a line's list happen as one
         * step among callers of this method.
         */
        private synchronized void addException(int line, ExceptionResult result) {
            List<ExceptionResult> list;
            if (exceptions.containsKey(line)) {
                list = exceptions.get(line);
            } else {
                list = new ArrayList<ExceptionResult>();
                exceptions.put(line, list);
            }
            list.add(result);
        }
        
        public ExceptionResult addError(String message) {
            ExceptionResult error = createError(message);
            addException(-1, error);
            return error;
        }
        
        public ExceptionResult addError(int lineNumber, String message) {
            ExceptionResult error = createError(lineNumber, message);
            addException(lineNumber, error);
            return error;
        }
        
        public ExceptionResult addError(SAXParseException exception) {
            ExceptionResult error = createError(exception);
            // The key is the line carried by the exception, -1 when it has no location.
            addException(exception.getLineNumber(), error);
            return error;
        }
        
        public void addError(ExceptionResult error) {
            // The entry is stored as given, keyed by the line of its wrapped exception.
            addException(error.getSAXParseException().getLineNumber(), error);
        }
        
        public void addAll(List<ExceptionResult> errors) {
            Iterator<ExceptionResult> it = errors.iterator();
            while (it.hasNext()) {
                ExceptionResult result = it.next();
                addException(result.getSAXParseException().getLineNumber(), result);
            }
        }
        
        public void addInfo(String message) {
            // The info carries this bucket as its additional properties, like the file headers do.
            InformationResult info = createInfo(this, message);
            addException(-1, info);
        }
        
    }
    
    /**
     * Gives each thread a fresh empty context the first time it reads PARSER_CONTEXT.
     */
    private static class ParserContextThreadLocal extends ThreadLocal<ParserContext> {
        @Override
        protected ParserContext initialValue() {
            return new ParserContext();
        }
    }
    
    /**
     * the per-thread parsing state
     */
    private static class ParserContext {
        /**
         * The file, root and type set by the setters, plus the bucket cached by the add methods;
         * the cache is cleared whenever the file changes.
         */
        private File file = null;
        private RootDirectory root = null;
        private String fileType = null;
        private FileErrors fileErrors = null;
    }
    
}
