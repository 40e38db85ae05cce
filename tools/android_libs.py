#!/usr/bin/env python3
"""Fetches the AndroidX, Media3 and Coil libraries (AARs and their jars), unpacks them, and builds
the app's resources with Debian's aapt. Maven puts no AAR on a class path and the AARs' POMs name
their AAR dependencies as jars, so this walks the POMs itself.

Output in build/android/: libs/*.jar (the classes of every library), gen/ (R.java of the app and of
each library), resources.apk, AndroidManifest.xml and test_config.properties for Robolectric."""
import glob, os, re, shutil, subprocess, sys, tempfile, zipfile
import xml.etree.ElementTree as ET

ROOTS = [l.split()[0] for l in open(os.path.join(os.path.dirname(__file__), "android-libs.txt"))
         if l.strip() and not l.startswith("#")]
FOLLOW = ("androidx.", "io.coil-kt")  # other groups come from pom.xml as ordinary jars
M2 = os.path.expanduser("~/.m2/repository")
OUT = "build/android"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
NS = "{http://maven.apache.org/POM/4.0.0}"


def mvn_resolve(coords):
    """Resolves g:a:v:type coordinates, without their dependencies, in one Maven run."""
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v, t in coords)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
                    f"<groupId>x</groupId><artifactId>x</artifactId><version>1</version><packaging>pom</packaging>"
                    f"<dependencies>{deps}</dependencies></project>")
        subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"], check=True)


def path(g, a, v, ext):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def vkey(v):
    return [int(x) if x.isdigit() else x for x in re.split(r"[.-]", v)]


def read_pom(g, a, v):
    root = ET.parse(path(g, a, v, "pom")).getroot()
    packaging = root.findtext(NS + "packaging") or "jar"
    deps = []
    for d in root.findall(f"{NS}dependencies/{NS}dependency"):
        scope = d.findtext(NS + "scope") or "compile"
        if scope in ("compile", "runtime") and d.findtext(NS + "optional") != "true":
            deps.append((d.findtext(NS + "groupId"), d.findtext(NS + "artifactId"),
                         (d.findtext(NS + "version") or "").strip("[]")))
    return packaging, deps


def walk():
    chosen, packaging, todo = {}, {}, [tuple(r.split(":")) for r in ROOTS]
    while todo:
        layer = []
        for g, a, v in todo:
            old = chosen.get((g, a))
            if old is None or vkey(v) > vkey(old):
                chosen[(g, a)] = v
                layer.append((g, a, v))
        layer = [(g, a, v) for g, a, v in layer if chosen[(g, a)] == v]  # a later one in the layer may win
        missing = [(g, a, v, "pom") for g, a, v in layer if not os.path.exists(path(g, a, v, "pom"))]
        if missing:
            mvn_resolve(missing)
        todo = []
        for g, a, v in layer:
            packaging[(g, a)], deps = read_pom(g, a, v)
            todo += [d for d in deps if d[0].startswith(FOLLOW)]
    arts = [(g, a, v, "aar" if packaging[(g, a)] == "aar" else "jar") for (g, a), v in sorted(chosen.items())
            if packaging[(g, a)] != "pom"]
    missing = [c for c in arts if not os.path.exists(path(*c))]
    if missing:
        mvn_resolve(missing)
    return arts


def fix_values(res):
    """Debian's aapt predates <id name="x"/> in values files and some newer tags."""
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        s = open(f, encoding="utf-8").read()
        t = re.sub(r"<id name=", '<item type="id" name=', s)
        t = re.sub(r"<(macro|overlayable|staging-public-group)\b.*?</\1>", "", t, flags=re.S)
        if t != s:
            open(f, "w", encoding="utf-8").write(t)


def lstar_apk(work):
    """A tiny 'android' package that declares android:lStar (API 31), which API 29's framework lacks."""
    d = os.path.join(work, "lstar")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    open(os.path.join(d, "res", "values", "attrs.xml"), "w").write(
        '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101064b"/></resources>')
    apk = os.path.join(work, "lstar.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-I", FRAMEWORK, "-F", apk], check=True)
    return apk


def main():
    arts = walk()
    shutil.rmtree(OUT, ignore_errors=True)
    libs, aars = os.path.join(OUT, "libs"), os.path.join(OUT, "aars")
    os.makedirs(libs)
    res_dirs, packages = [], []
    for g, a, v, t in arts:
        name = f"{g}.{a}-{v}"
        if t == "jar":
            shutil.copy(path(g, a, v, t), os.path.join(libs, name + ".jar"))
            continue
        d = os.path.join(aars, name)
        zipfile.ZipFile(path(g, a, v, t)).extractall(d)
        for i, jar in enumerate([os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar"))):
            if os.path.exists(jar):
                shutil.copy(jar, os.path.join(libs, f"{name}-{i}.jar"))
        r_txt = os.path.join(d, "R.txt")
        if os.path.isdir(os.path.join(d, "res")) or (os.path.exists(r_txt) and os.path.getsize(r_txt)):
            packages.append(ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package"))
            if os.path.isdir(os.path.join(d, "res")):
                fix_values(os.path.join(d, "res"))
                res_dirs.append(os.path.join(d, "res"))
    gen = os.path.join(OUT, "gen")
    os.makedirs(gen)
    manifest = os.path.join(OUT, "AndroidManifest.xml")
    shutil.copy("src/main/AndroidManifest.xml", manifest)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-J", gen, "-M", manifest,
           "-I", FRAMEWORK, "-I", lstar_apk(OUT), "-S", "src/main/res"]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-F", os.path.join(OUT, "resources.apk")]
    subprocess.run(cmd, check=True, stderr=subprocess.DEVNULL if "-q" in sys.argv else None)
    with open(os.path.join(OUT, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath(manifest)}\n"
                f"android_resource_apk={os.path.abspath(os.path.join(OUT, 'resources.apk'))}\n"
                f"android_custom_package=eu.welvofen.clodflix\n")
    os.makedirs(os.path.join(OUT, "test-config", "com", "android", "tools"), exist_ok=True)
    shutil.move(os.path.join(OUT, "test_config.properties"),
                os.path.join(OUT, "test-config", "com", "android", "tools", "test_config.properties"))
    merge_jars(sorted(glob.glob(os.path.join(libs, "*.jar"))), os.path.join(OUT, "android-libs.jar"))
    print(f"{len(arts)} libraries, {len(packages)} resource packages")


def merge_jars(jars, target):
    """One jar for pom.xml's system dependency: the classes of every library."""
    seen = set()
    with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as out:
        for jar in jars:
            with zipfile.ZipFile(jar) as z:
                for e in z.infolist():
                    # META-INF keeps the Kotlin module files, which name the facades of top-level functions
                    if e.filename not in seen and not e.is_dir() and e.filename != "META-INF/MANIFEST.MF":
                        seen.add(e.filename)
                        out.writestr(e, z.read(e))


if __name__ == "__main__":
    sys.exit(main())
