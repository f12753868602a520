#!/usr/bin/env python3
"""Android build steps that Maven lacks: unpacks the AARs' classes, links the resources with aapt
(R for the app and for every library package) and tells Robolectric where the resources are."""
import glob, os, re, shutil, subprocess, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
if not shutil.which('aapt') or not os.path.exists(FRAMEWORK):
    subprocess.run(['apt-get', 'update', '-qq'], check=True)
    subprocess.run(['apt-get', 'install', '-y', '-qq', 'aapt', 'android-framework-res'], check=True)

resource_dirs, packages = ['src/main/res'], []
for aar in sorted(glob.glob('target/aars/*.aar')):
    unpacked = os.path.join('target/aars', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as archive:
        archive.extractall(unpacked)
    for jar in [os.path.join(unpacked, 'classes.jar')] + glob.glob(os.path.join(unpacked, 'libs/*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as classes:
                classes.extractall('target/classes', [n for n in classes.namelist() if n.endswith('.class')])
    if os.path.isdir(os.path.join(unpacked, 'res')):
        resource_dirs.append(os.path.join(unpacked, 'res'))
    manifest = open(os.path.join(unpacked, 'AndroidManifest.xml')).read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

os.makedirs('target/generated-sources/r', exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-J', 'target/generated-sources/r', '-F', 'target/resources.ap_',
           '--extra-packages', ':'.join(packages)]
for directory in resource_dirs:
    command += ['-S', directory]
subprocess.run(command, check=True)

os.makedirs('target/test-classes/com/android/tools', exist_ok=True)
with open('target/test-classes/com/android/tools/test_config.properties', 'w') as config:
    config.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                 'android_custom_package=com.britelin.punerifreshies\n'
                 % (os.path.abspath('target/resources.ap_'), os.path.abspath('src/main/AndroidManifest.xml'),
                    os.path.abspath('src/main/assets')))
