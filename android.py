#!/usr/bin/env python3
"""Called by the pom at generate-sources: unpacks the AARs' classes into target/classes (test-only
ones into target/test-classes), runs Debian's aapt v1 over the app's and the AARs' resources, writes
the R classes of the app and of each library package, and Robolectric's test config."""
import glob, os, re, shutil, subprocess, sys, zipfile

APP = "com.belrorio.HiwearPlus"
OWN_LIBRARIES = ["com.brirolor.skin", "com.ys.module"]  # own packages whose R is not committed
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
T = "target"
os.chdir(os.path.dirname(os.path.abspath(__file__)))


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def aars(name):
    text = read(os.path.join(T, name)).strip()
    return [p for p in text.split(os.pathsep) if p]


def fix_res(res):
    """Rewrites what aapt v1 rejects, in an unpacked copy."""
    for d in glob.glob(os.path.join(res, "*-v31")):
        shutil.rmtree(d)
    nav = os.path.join(res, "navigation")
    if os.path.isdir(nav):
        os.makedirs(os.path.join(res, "xml"), exist_ok=True)
        for f in os.listdir(nav):
            os.replace(os.path.join(nav, f), os.path.join(res, "xml", f))
        os.rmdir(nav)
    files = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)))
    for f in files:
        text = old = read(f)
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
        else:
            text = text.replace('"@id/', '"@+id/')
        text = text.replace("@navigation/", "@xml/")
        for _ in range(3):
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        if text != old:
            write(f, text)


def unpack(aar, classes):
    folder = os.path.join(T, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(folder):
        zipfile.ZipFile(aar).extractall(folder)
        if os.path.isdir(os.path.join(folder, "res")):
            fix_res(os.path.join(folder, "res"))
        for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    return folder


def symbols(path):
    """R.txt lines as {(type, name): (java type, value)}, in file order."""
    table = {}
    for line in read(path).splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def r_class(package, entries):
    by_type = {}
    for (kind, name), (jtype, value) in entries:
        by_type.setdefault(kind, []).append("    public static final %s %s = %s;" % (jtype, name, value))
    body = "".join("  public static final class %s {\n%s\n  }\n" % (k, "\n".join(v)) for k, v in by_type.items())
    write(os.path.join(T, "generated-sources", "r", *package.split("."), "R.java"),
          "package %s;\n\npublic final class R {\n%s}\n" % (package, body))


main = aars("aars-main.txt")
folders = [unpack(a, os.path.join(T, "classes")) for a in main]
for a in aars("aars-test.txt"):
    if a not in main:
        unpack(a, os.path.join(T, "test-classes"))

app_res = os.path.join(T, "res-app")
shutil.rmtree(app_res, ignore_errors=True)
shutil.copytree("src/main/res", os.path.join(app_res, "main"))
if os.path.isdir("stubs/res"):
    shutil.copytree("stubs/res", os.path.join(app_res, "stubs"))
res_dirs = sorted(glob.glob(os.path.join(app_res, "*")))
for r in res_dirs:
    fix_res(r)
res_dirs += [os.path.join(f, "res") for f in folders if os.path.isdir(os.path.join(f, "res"))]
assets = [os.path.join(f, "assets") for f in folders if os.path.isdir(os.path.join(f, "assets"))]
assets += ["src/main/assets"] if os.path.isdir("src/main/assets") else []
out = os.path.join(T, "generated-sources", "r")
shutil.rmtree(out, ignore_errors=True)
os.makedirs(out)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml"]
for r in res_dirs:
    cmd += ["-S", r]
for a in assets:
    cmd += ["-A", a]
cmd += ["-I", FRAMEWORK, "-J", out, "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
subprocess.run(cmd, check=True)

app = symbols(os.path.join(T, "R.txt"))
# NavInflater reads any XML resource: each navigation graph is compiled as xml and named here too.
app_r = os.path.join(out, *APP.split("."), "R.java")
graphs = set()
for r in glob.glob(os.path.join("src/main/res", "navigation")) + glob.glob("stubs/res/navigation"):
    graphs.update(os.path.splitext(f)[0] for f in os.listdir(r))
if graphs:
    text = read(app_r)
    lines = "".join("    public static final int %s = %s;\n" % (g, app[("xml", g)][1]) for g in sorted(graphs))
    write(app_r, text[:text.rindex("}")] + "  public static final class navigation {\n%s  }\n}\n" % lines)

packages = {}
for f in folders:
    txt = os.path.join(f, "R.txt")
    if os.path.exists(txt) and os.path.getsize(txt):
        package = re.search(r'package="([^"]+)"', read(os.path.join(f, "AndroidManifest.xml"))).group(1)
        packages.setdefault(package, set()).update(symbols(txt))
for package, keys in packages.items():
    entries = []
    for kind, name in sorted(keys):
        key = (kind, name)
        if key not in app and name.endswith("_android_lStar"):  # API 29 has no lStar: alias X_lStar
            key = (kind, name[:-len("_android_lStar")] + "_lStar")
        if key in app:
            entries.append(((kind, name), app[key]))
    r_class(package, entries)
for package in OWN_LIBRARIES:
    r_class(package, app.items())

write(os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties"),
      "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
      % (os.path.abspath("src/main/AndroidManifest.xml"), os.path.abspath(os.path.join(T, "resources.ap_")), APP))

# The stand-in of the watch maker's native picture encoder (stubs/jni), built with gcc for this
# machine; the tests load it from java.library.path. The pom passes java.home for jni.h.
include = os.path.join(sys.argv[1], "include")
os.makedirs(os.path.join(T, "native"), exist_ok=True)
subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-I", include, "-I", os.path.join(include, "linux"),
                "stubs/jni/watchface.c", "-o", os.path.join(T, "native", "libwatchface.so")], check=True)
