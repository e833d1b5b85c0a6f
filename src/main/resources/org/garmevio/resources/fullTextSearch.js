/*
 * Full text search page: finds the pages that hold the words typed in the search field, in the
 * index of the full text search database script (fullTextSearchDatabase.js, loaded before this
 * script), and lists them, best first, as links that highlight the words in the page.
 *
 * The database script declares fullTextSearchIndex (the index, as elasticlunr.js serializes it;
 * the references of the documents are the pages relative to the output folder, where the search
 * page is) and fullTextSearchInfo ({removeAccents, metaphone, titles: {page: title}}). When the
 * third-party elasticlunr.js is loaded, it runs the search; else this script looks in the index
 * itself. The page has the form "fullTextSearchForm" with the field "fullTextSearchField" and the
 * results division "fullTextSearchResults" (added when missing). A parameter "search" of the URL of
 * the page (fullTextSearch.html?search=words) is searched at once.
 */
(function () {
  var MAX_RESULTS = 50;
  var elasticIndex = null;

  function getInfo() {
    return (typeof fullTextSearchInfo === "object" && fullTextSearchInfo) ? fullTextSearchInfo : { titles: {} };
  }

  function getIndex() {
    return (typeof fullTextSearchIndex === "object") ? fullTextSearchIndex : null;
  }

  // the words of a text, as the index holds them
  function getTokens(text) {
    text = text.toLowerCase();
    if (getInfo().removeAccents && text.normalize) {
      text = text.normalize("NFD").replace(/\p{M}+/gu, "");
    }
    var tokens = [];
    text.split(/[^\p{L}\p{Nd}]+/u).forEach(function (word) {
      if (word.length > 0 && tokens.indexOf(word) === -1) {
        tokens.push(word);
      }
    });
    return tokens;
  }

  // the documents of a node of the index tree and of the nodes below it
  function collectDocs(node, depth, docs) {
    for (var ref in node.docs) {
      if (!(ref in docs) || docs[ref].depth > depth) {
        docs[ref] = { tf: node.docs[ref].tf, df: node.df, depth: depth };
      }
    }
    for (var key in node) {
      if (key.length === 1) {
        collectDocs(node[key], depth + 1, docs);
      }
    }
  }

  // the search in the index itself: each word of the query, or a word starting with it, gives a
  // score tf * idf to the pages holding it (less for a longer word); the pages holding more words
  // of the query come first
  function searchIndex(index, tokens) {
    var field = index.fields[0];
    var root = index.index[field].root;
    var count = index.documentStore.length || 1;
    var scores = {};
    var matches = {};
    tokens.forEach(function (token) {
      var node = root;
      for (var i = 0; i < token.length && node; i++) {
        node = node[token.charAt(i)];
      }
      if (!node) {
        return;
      }
      var docs = {};
      collectDocs(node, 0, docs);
      for (var ref in docs) {
        var idf = 1 + Math.log(count / (docs[ref].df + 1));
        var weight = docs[ref].depth === 0 ? 1 : 1 / (1 + docs[ref].depth);
        scores[ref] = (scores[ref] || 0) + docs[ref].tf * idf * weight;
        matches[ref] = (matches[ref] || 0) + 1;
      }
    });
    var results = [];
    for (var ref in scores) {
      results.push({ ref: ref, score: scores[ref] * matches[ref] / tokens.length });
    }
    results.sort(function (a, b) { return b.score - a.score; });
    return results;
  }

  function search(query) {
    var index = getIndex();
    var tokens = getTokens(query);
    if (!index || tokens.length === 0) {
      return [];
    }
    if (typeof elasticlunr !== "undefined" && elasticlunr.Index && elasticlunr.Index.load) {
      if (elasticIndex === null) {
        elasticIndex = elasticlunr.Index.load(index);
      }
      var config = { fields: {}, bool: "OR", expand: true };
      config.fields[index.fields[0]] = { boost: 1 };
      return elasticIndex.search(tokens.join(" "), config);
    }
    return searchIndex(index, tokens);
  }

  function showResults(query, results, resultsDiv) {
    var titles = getInfo().titles || {};
    resultsDiv.innerHTML = "";
    var p = document.createElement("p");
    p.textContent = results.length + (results.length === 1 ? " result" : " results");
    resultsDiv.appendChild(p);
    var list = document.createElement("ol");
    var words = query.split(/[^\p{L}\p{Nd}]+/u).filter(Boolean).join(" ");
    for (var i = 0; i < results.length && i < MAX_RESULTS; i++) {
      var ref = results[i].ref;
      var item = document.createElement("li");
      var a = document.createElement("a");
      a.href = encodeURI(ref) + "?highlight=" + encodeURIComponent(words);
      a.textContent = titles[ref] || ref;
      item.appendChild(a);
      list.appendChild(item);
    }
    resultsDiv.appendChild(list);
  }

  function setup() {
    var form = document.getElementById("fullTextSearchForm");
    var field = document.getElementById("fullTextSearchField");
    var resultsDiv = document.getElementById("fullTextSearchResults");
    if (!field) {
      form = document.createElement("form");
      form.id = "fullTextSearchForm";
      field = document.createElement("input");
      field.type = "search";
      field.id = "fullTextSearchField";
      form.appendChild(field);
      document.body.insertBefore(form, document.body.firstChild);
    }
    if (!resultsDiv) {
      resultsDiv = document.createElement("div");
      resultsDiv.id = "fullTextSearchResults";
      field.parentNode.parentNode.insertBefore(resultsDiv, field.parentNode.nextSibling);
    }
    function run() {
      showResults(field.value, search(field.value), resultsDiv);
    }
    if (form) {
      form.addEventListener("submit", function (event) {
        event.preventDefault();
        run();
      });
    } else {
      field.addEventListener("keydown", function (event) {
        if (event.key === "Enter") {
          event.preventDefault();
          run();
        }
      });
    }
    var match = /[?&]search=([^&#]*)/.exec(window.location.search);
    if (match) {
      field.value = decodeURIComponent(match[1].replace(/\+/g, " "));
      run();
    }
  }

  window.fullTextSearch = search;
  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", setup);
  } else {
    setup();
  }
})();
